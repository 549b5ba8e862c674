package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import app.action.HasNextActionCandidates
import app.action.LoginAppleAction
import styleable.StyleableAttributes

/**
 * [ViewGroup] container of a [LoginAppleAction].
 */
open class SolleVikLoginAppleActionView : ViewGroup, SolleVikActionView {
    // Generated action.
    private var action: LoginAppleAction? = null

    // Parsed from StyledAttributes.
    /**
     * Resource id of the target view.
     * This is the value of the ds_target attribute.
     */
    var targetResId = 0

    /**
     * Throws an IllegalStateException until onFinishInflate has built the action.
     */
    override fun getAction(): HasNextActionCandidates {
        return action ?: throw IllegalStateException("getAction should be called after inflate")
    }

    /**
     * Constructor for building this view from code.
     */
    constructor(context: Context)
            : super(context) {
        // A view built in code has no attribute set, so targetResId stays 0.
        extractAttrs(context, null, 0)
    }

    /**
     * An action could be generated only after having all children declared
     * in the ActionContainer.
     *
     * Collect children data and generate an action.
     */
    public override fun onFinishInflate() {
        // The base class completes its inflation before this view reads its children.
        super.onFinishInflate()

        // One snapshot of the children feeds both extractions, keeping the candidates and the
        // filter consistent.
        val children = SolleVikActionViewUtils.collectChildren(this)

        // This replaces any earlier action, so calling it again picks up later changes to
        // targetResId.
        action = LoginAppleAction(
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
     * No child is ever laid out here; the children serve only as data.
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
        // Attributes come from the loginAppleAction styleable, with the constructor's defStyleAttr
        // and no default style resource.
        context.obtainStyledAttributes(
                attrs,
                StyleableAttributes.loginAppleAction,
                defStyleAttr,
                0
        ).apply {
            // When ds_target is unset, the value stays 0, which is never a valid resource id.
            targetResId = getResourceId(
                    0,
                    0
            )

            // Recycling must come last; reading after this point is not allowed.
            recycle()
        }
    }

    companion object {
        /**
         * Name of the [ds_target] property.
         */
        const val ds_loginActionTarget = "ds_target"
    }
}
