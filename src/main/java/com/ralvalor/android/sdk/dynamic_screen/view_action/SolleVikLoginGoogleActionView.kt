package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import app.action.ContinueAction
import app.action.HasNextActionCandidates
import styleable.StyleableAttributes

/**
 * [ViewGroup] container of a [ContinueAction].
 */
open class SolleVikLoginGoogleActionView : ViewGroup, SolleVikActionView {
    // Generated action.
    private var action: ContinueAction? = null

    // Parsed from StyledAttributes.
    /**
     * Resource id of the target view.
     * This is the value of the ds_target attribute.
     */
    var targetResId: Int = 0

    /**
     * Throws until onFinishInflate has run and built the action.
     */
    override fun getAction(): HasNextActionCandidates {
        return action ?: throw IllegalStateException("getAction should be called after inflate")
    }

    /**
     * Constructor for building this view from code.
     */
    constructor(context: Context)
            : super(context) {
        // Without an attribute set, getResourceId returns its default, so targetResId keeps 0.
        extractAttrs(context, null, 0)
    }

    /**
     * An action could be generated only after having all children declared
     * in the ActionContainer.
     *
     * Collect children data and generate an action.
     */
    public override fun onFinishInflate() {
        // The base class inflation finishes before the children are inspected.
        super.onFinishInflate()

        // One collection of children serves both the candidates and the filter.
        val children = SolleVikActionViewUtils.collectChildren(this)

        // Each call overwrites the previous action with one built from the current state.
        action = ContinueAction(
                targetResId,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children)
        )
    }

    /**
     * Constructor for building this view from xml.
     */
    constructor(context: Context, attrs: AttributeSet?)
            : super(context, attrs) {
        extractAttrs(context, attrs, 0)
    }

    /**
     * Constructor for building this view from xml.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        extractAttrs(context, attrs, defStyleAttr)
    }

    /**
     * This container never places its children; they exist only to be read as data.
     */
    public override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Intentionally left empty
    }

    /**
     * Retrieve the [targetResId] property attribute.
     *
     * @param context      Context
     * @param attrs        AttributeSet
     * @param defStyleAttr defStyleAttr
     */
    private fun extractAttrs(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Reads the loginGoogleAction styleable using the caller's defStyleAttr and no default
        // style resource.
        context.obtainStyledAttributes(
                attrs,
                StyleableAttributes.loginGoogleAction,
                defStyleAttr,
                0
        ).apply {
            // The fallback is the current targetResId, which is 0 here because the property
            // initializer has already run.
            targetResId = getResourceId(
                    0,
                    targetResId
            )

            // Recycling comes last; reading after this call is not allowed.
            recycle()
        }
    }

    companion object {
        /**
         * Name of the ds_target property.
         */
        const val ds_loginActionTarget = "ds_target"
    }
}
