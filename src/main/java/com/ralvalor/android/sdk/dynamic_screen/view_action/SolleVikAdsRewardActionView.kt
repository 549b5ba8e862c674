/*
 * Reads a target resource id from attributes at construction, then after inflation builds a
 * CancelAction from that id and the next-action candidates and filter taken from its child views.
 * getAction returns that action and throws until onFinishInflate has run.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import styleable.StyleableAttributes
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import app.action.CancelAction
import app.action.HasNextActionCandidates

class SolleVikAdsRewardActionView : ViewGroup, SolleVikActionView {

    companion object {
        const val ds_adsRewardActionTarget = "ds_target"
    }

    /**
     * Stays 0 when neither attrs, style nor theme supplies a target, because getResourceId falls
     * back to the default of 0.
     */
    private var targetResId: Int = 0
    private var builtAction: CancelAction? = null

    /**
     * Throws for a view that was never inflated, since builtAction is only set in onFinishInflate.
     */
    override fun getAction(): HasNextActionCandidates {
        return builtAction ?: throw IllegalStateException("getAction should be called after inflate")
    }

    constructor(context: Context) : super(context) {
        extractAttributes(context, null, 0)
    }

    /**
     * Runs after all XML children are added, so collectChildren sees them all. targetResId is read
     * here, so later setTargetResId calls don't change the action.
     */
    public override fun onFinishInflate() {
        super.onFinishInflate()
        val children = SolleVikActionViewUtils.collectChildren(this)
        builtAction = CancelAction(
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
        val a = context.obtainStyledAttributes(
            attrs,
            StyleableAttributes.ADS_REWARD_ACTION,
            defStyle,
            0
        )
        targetResId =
            a.getResourceId(0, 0)
        // The TypedArray must not be read after recycle.
        a.recycle()
    }

    /**
     * Children are never positioned; the view only carries configuration.
     */
    public override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {}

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
