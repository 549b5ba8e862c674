/*
 * Acts as an XML holder for a NavigateAction: construction reads the target resource id from
 * COMPLETION_VIDEO_ACTION, and onFinishInflate combines it with the next-action candidates and
 * filter derived from the child views. The action is available through getAction only after
 * inflation completes.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import styleable.StyleableAttributes
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import app.action.HasNextActionCandidates
import app.action.NavigateAction

class SolleVikCompletionVideoActionView : ViewGroup, SolleVikActionView {

    companion object {
        const val ds_completionVideoActionTarget = "ds_target"
    }

    /**
     * Read from index 0 of the styled attributes, defaulting to 0 when unset.
     */
    private var targetResId: Int = 0
    private var builtAction: NavigateAction? = null

    /**
     * A null builtAction means onFinishInflate has not run, which is reported as
     * IllegalStateException.
     */
    override fun getAction(): HasNextActionCandidates {
        return builtAction
            ?: throw IllegalStateException("getAction should be called after inflate")
    }

    constructor(context: Context) : super(context) {
        extractAttrs(context, null, 0)
    }

    /**
     * Children are collected once and passed to both extractors. The id captured here is fixed, so
     * setTargetResId must run before this to matter.
     */
    public override fun onFinishInflate() {
        super.onFinishInflate()
        val children = SolleVikActionViewUtils.collectChildren(this)
        builtAction = NavigateAction(
            targetResId,
            SolleVikActionViewUtils.extractNextActionCandidates(children),
            SolleVikActionViewUtils.extractFilter(children)
        )
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        extractAttrs(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        extractAttrs(context, attrs, defStyleAttr)
    }

    private fun extractAttrs(context: Context, attrs: AttributeSet?, defStyle: Int) {
        val a = context.obtainStyledAttributes(
            attrs,
            StyleableAttributes.COMPLETION_VIDEO_ACTION,
            defStyle,
            0
        )
        targetResId =
            a.getResourceId(0, 0)
        // Releases the TypedArray after its single read.
        a.recycle()
    }

    public override fun onLayout(
        changed: Boolean,
        l: Int,
        t: Int,
        r: Int,
        b: Int
    ) {
    }

    /*
    Setters
     */

    /**
     * @param targetResId The action's target resource id.
     */
    @SuppressWarnings("unused")
    fun setTargetResId(targetResId: Int) {
        this.targetResId = targetResId
    }

}
