package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import app.action.HasNextActionCandidates
import app.action.RetryAction
import styleable.StyleableAttributes

/**
 * [ViewGroup] container of a [RetryAction].
 */
open class SolleVikPreviousStepActionView : ViewGroup, SolleVikActionView {
    // Generated action.
    private var action: RetryAction? = null

    // Parsed from StyledAttributes.
    /**
     * Resource id of the target view.
     * This is the value of the ds_target attribute.
     */
    var targetResId = 0

    /**
     * Throws until onFinishInflate has assigned the action.
     */
    override fun getAction(): HasNextActionCandidates {
        return action ?: throw IllegalStateException("getAction should be called after inflate")
    }

    /**
     * Constructor for building this view from code.
     */
    constructor(context: Context)
            : super(context) {
        // Without attributes or a style, targetResId remains 0.
        extractAttributes(context, null, 0)
    }

    /**
     * An action could be generated only after having all children declared
     * in the ActionContainer.
     *
     * Collect children data and generate an action.
     */
    public override fun onFinishInflate() {
        // The base class finishes its inflation first.
        super.onFinishInflate()

        // A single child list feeds both extractions, keeping them consistent.
        val children = SolleVikActionViewUtils.collectChildren(this)

        // Each call replaces the prior action, using the current targetResId.
        action = RetryAction(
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
     * This container never positions its children; they only carry data.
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
        // Reads the previousStepAction styleable with the constructor's defStyleAttr and no
        // default style resource.
        context.obtainStyledAttributes(
                attrs,
                StyleableAttributes.previousStepAction,
                defStyleAttr,
                0
        ).apply {
            // Index 0 is the only entry read. The fallback 0 is never a valid resource id and
            // means "no target".
            targetResId = getResourceId(
                    0,
                    0
            )

            // No read may follow this call, because recycling returns the array to its pool.
            recycle()
        }
    }

    companion object {
        /**
         * Name of the [ds_target] property.
         */
        const val ds_previousStepActionTarget = "ds_target"
    }
}
