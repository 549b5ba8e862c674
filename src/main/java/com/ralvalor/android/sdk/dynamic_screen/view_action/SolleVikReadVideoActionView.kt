package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import app.action.HasNextActionCandidates
import app.action.SkipAction
import styleable.StyleableAttributes

/**
 * [ViewGroup] container of a [SkipAction].
 */
open class SolleVikReadVideoActionView : ViewGroup, SolleVikActionView {
    // Generated action.
    private var action: SkipAction? = null

    // Parsed from StyledAttributes.
    /**
     * Resource id of the target view.
     * This is the value of the ds_target attribute.
     */
    var targetResId = 0

    /**
     * Throws an IllegalStateException until onFinishInflate has run.
     */
    override fun getAction(): HasNextActionCandidates {
        return action ?: throw IllegalStateException("getAction should be called after inflate")
    }

    /**
     * Constructor for building this view from code.
     */
    constructor(context: Context)
            : super(context) {
        // With no attribute set and no style, targetResId stays 0.
        extractAttributes(context, null, 0)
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
        // One collection serves both the candidates and the filter.
        val children = SolleVikActionViewUtils.collectChildren(this)
        // Assigning here replaces any earlier action.
        action = SkipAction(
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
     * Children are never laid out by this container.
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
        // The readVideoAction styleable is read using the caller's defStyleAttr and no fallback
        // style resource.
        context.obtainStyledAttributes(
                attrs,
                StyleableAttributes.readVideoAction,
                defStyleAttr,
                0
        ).apply {
            // An unset ds_target gives 0, which is never a valid resource id.
            targetResId = getResourceId(
                    0,
                    0
            )
            // Recycling must stay after the read; the array may not be used afterwards.
            recycle()
        }
    }

    companion object {
        /**
         * Name of the [ds_target] property.
         */
        const val ds_readVideoActionTarget = "ds_target"
    }
}
