package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import app.action.HasNextActionCandidates
import app.action.ReturnToAppAction
import app.analytics2.UserActionEvent
import styleable.StyleableAttributes

/**
 * [ViewGroup] container of a [ReturnToAppAction].
 */
open class SolleVikReturnToAppActionView : ViewGroup, SolleVikActionView {

    // Generated action.
    private var action: ReturnToAppAction? = null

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
    constructor(context: Context) : super(context) {
        // With no attributes and no style, targetResId stays 0.
        extractAttributes(context, null, 0)
    }

    /**
     * An action could be generated only after having all children declared in the ActionContainer.
     *
     * Collect children data and generate an action.
     */
    public override fun onFinishInflate() {
        // The base class finishes inflation before the children are read.
        super.onFinishInflate()
        // One snapshot of the children feeds both extractions.
        val children = SolleVikActionViewUtils.collectChildren(this)
        // The reason is set inside apply, before the assignment, so the stored action always
        // carries it.
        action = ReturnToAppAction(targetResId,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children)
        ).apply {
            // Every action built here uses OTHER as its reason, whatever the children contain.
            returnToAppReason = UserActionEvent.OTHER
        }
    }

    /**
     * Constructor for building this view from xml.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        extractAttributes(context, attrs, 0)
    }

    /**
     * Constructor for building this view from xml.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        extractAttributes(context, attrs, defStyleAttr)
    }

    /**
     * No child is ever positioned by this container.
     */
    public override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Intentionally left empty
    }

    /**
     * Retrieve the targetResId property attribute.
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr defStyleAttr
     */
    private fun extractAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Uses the caller's defStyleAttr and no default style resource.
        context.obtainStyledAttributes(attrs,
                StyleableAttributes.returnToAppAction, defStyleAttr, 0).apply {
            // Index 0 with fallback 0, which is never a valid resource id, when ds_target is
            // absent.
            targetResId = getResourceId(0, 0)
            // The array may not be read after this call.
            recycle()
        }
    }

    companion object {

        /**
         * Name of the [ds_target] property.
         */
        const val ds_returnToAppActionTarget = "ds_target"
    }

}
