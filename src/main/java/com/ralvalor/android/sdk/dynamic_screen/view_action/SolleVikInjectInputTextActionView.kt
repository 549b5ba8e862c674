package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import app.action.HasNextActionCandidates
import app.action.InjectInputTextAction
import styleable.StyleableAttributes

/**
 * [ViewGroup] container of an [InjectInputTextAction].
 */
open class SolleVikInjectInputTextActionView : ViewGroup, SolleVikActionView {
    // Generated action.
    private var action: InjectInputTextAction? = null

    // Parsed from StyledAttributes.
    /**
     * Resource id of the target view.
     * This is the value of the ds_target attribute.
     */
    var targetResId = 0

    /**
     * Throws until onFinishInflate has assigned the action, so this must not be called during
     * construction.
     */
    override fun getAction(): HasNextActionCandidates {
        return action ?: throw IllegalStateException("getAction should be called after inflate")
    }

    /**
     * Constructor for building this view from code.
     */
    constructor(context: Context)
            : super(context) {
        // With no attribute set and no style, nothing can be resolved and targetResId ends at 0.
        extractAttributes(context, null, 0)
    }

    /**
     * An action could be generated only after having all children declared
     * in the ActionContainer.
     *
     * Collect children data and generate an action.
     */
    public override fun onFinishInflate() {
        // The base class finishes its own inflation work before this view reads its children.
        super.onFinishInflate()

        // Children are collected once so that the candidates and the filter below come from the
        // same list.
        val children = SolleVikActionViewUtils.collectChildren(this)

        // Every call rebuilds the action from the current children and the current targetResId.
        action = InjectInputTextAction(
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
        extractAttributes(context, attrs, 0)
    }

    /**
     * Constructor for building this view from xml.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        extractAttributes(context, attrs, defStyleAttr)
    }

    /**
     * This container never positions its children; they only supply data read in onFinishInflate.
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
    private fun extractAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // The defStyleAttr passed to the constructor is forwarded here, so a theme style can also
        // supply ds_target.
        context.obtainStyledAttributes(
                attrs,
                StyleableAttributes.inputTextAction,
                defStyleAttr,
                0
        ).apply {
            // Index 0 is the only entry read. The fallback 0 is never a valid resource id and
            // means "no target".
            targetResId = getResourceId(
                    0,
                    0
            )

            // The TypedArray goes back to the pool here, so no read may follow this call.
            recycle()
        }
    }

    companion object {
        /**
         * Name of the [ds_target] property.
         */
        const val ds_inputTextActionTarget = "ds_target"
    }
}
