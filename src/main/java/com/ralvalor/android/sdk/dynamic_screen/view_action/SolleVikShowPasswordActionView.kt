package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import app.action.ConfirmAction
import app.action.HasNextActionCandidates
import styleable.StyleableAttributes

/**
 * [ViewGroup] container of a [ConfirmAction].
 */
open class SolleVikShowPasswordActionView : ViewGroup, SolleVikActionView {

    /**
     * Stays null until onFinishInflate runs.
     */
    private var action: ConfirmAction? = null

    /**
     * Resource id of the target view.
     * This is the value of the ds_target attribute.
     */
    var targetResId = 0

    /**
     * Throws an IllegalStateException while the action is still null.
     */
    override fun getAction(): HasNextActionCandidates {
        return action ?: throw IllegalStateException("getAction should be called after inflate")
    }

    /**
     * Constructor for building this view from code.
     */
    constructor(context: Context) : super(context) {
        // A view built in code resolves nothing, so targetResId stays 0.
        extractAttributes(context, null, 0)
    }

    /**
     * An action could be generated only after having all children declared in the ActionContainer.
     *
     * Collect children data and generate an action.
     */
    public override fun onFinishInflate() {
        // The base class completes its inflation before this view reads its children.
        super.onFinishInflate()
        // Collected once so that the candidates and the filter come from the same children.
        val children = SolleVikActionViewUtils.collectChildren(this)
        // Each call overwrites the prior action.
        action = ConfirmAction(targetResId,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children))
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
     * Children are never laid out; they exist only to be read as data.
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
        // Reads the showPasswordAction styleable with the caller's defStyleAttr and no default
        // style resource.
        context.obtainStyledAttributes(attrs,
                StyleableAttributes.showPasswordAction, defStyleAttr, 0).apply {
            // When ds_target is unset, the value is 0, which is never a valid resource id.
            targetResId = getResourceId(0, 0)
            // Recycling comes last; no read may follow.
            recycle()
        }
    }

    companion object {

        /**
         * Name of the [ds_target] property.
         */
        const val ds_showPasswordActionTarget = "ds_target"
    }

}
