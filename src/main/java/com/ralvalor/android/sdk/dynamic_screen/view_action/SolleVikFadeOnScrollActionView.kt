/*
 * Builds a ShowDialogAction for the dynamic screen from XML. The target resource id comes from
 * FADE_ON_SCROLL_ACTION during construction, and the candidates and filter come from this view's
 * children once inflation finishes. Until then getAction throws.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import styleable.StyleableAttributes
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import app.action.HasNextActionCandidates
import app.action.ShowDialogAction

class SolleVikFadeOnScrollActionView : ViewGroup, SolleVikActionView {

    companion object {
        const val ds_fadeOnScrollActionTarget = "ds_target"
    }

    private var targetResId: Int = 0
    /**
     * Assigned in onFinishInflate; null before that.
     */
    private var builtAction: ShowDialogAction? = null


    override fun getAction(): HasNextActionCandidates {
        return builtAction
            ?: throw IllegalStateException("getAction should be called after inflate")
    }

    /**
     * Without attrs the target can come only from theme values; otherwise it stays 0.
     */
    constructor(context: Context) : super(context) {
        extractAttributes(context, null, 0)
    }

    /**
     * Needs the full child list, which is why the action is built here rather than in a
     * constructor, where no children exist yet.
     */
    public override fun onFinishInflate() {
        super.onFinishInflate()
        val children = SolleVikActionViewUtils.collectChildren(this)
        builtAction = ShowDialogAction(
            targetResId,
            SolleVikActionViewUtils.extractNextActionCandidates(children),
            SolleVikActionViewUtils.extractFilter(children)
        )
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        extractAttributes(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        extractAttributes(context, attrs, defStyleAttr)
    }

    private fun extractAttributes(context: Context, attrs: AttributeSet?, defStyle: Int) {
        // Uses defStyleAttr from the three-argument constructor and no default style resource.
        val a = context.obtainStyledAttributes(
            attrs,
            StyleableAttributes.FADE_ON_SCROLL_ACTION,
            defStyle,
            0
        )
        targetResId =
            a.getResourceId(0, 0)
        a.recycle()
    }

    public override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {}

    /*
    Setters
     */

    /**
     * @param targetResId The action's target resource id.
     */
    @SuppressWarnings("unused")
    fun setTargetResId(targetResId: Int) {
        // Ignored by an action that was already built.
        this.targetResId = targetResId
    }

}
