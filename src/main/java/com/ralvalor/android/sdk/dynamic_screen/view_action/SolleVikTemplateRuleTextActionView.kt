/*
 * A ViewGroup that never positions its children and, once inflated, turns its XML target attribute
 * and its children into one DismissAction. Callers get that action through getAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import app.action.DismissAction
import app.action.HasNextActionCandidates
import app.ui.attrs.StyleableAttributes

class SolleVikTemplateRuleTextActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(
    context, attrs, defStyleAttr
), SolleVikActionView {

    /**
     * Comes from index 0 of the styleable array. It stays 0 when the attribute is absent or when
     * attrs is null.
     */
    var targetResId: Int = 0

    private var dismissAction: DismissAction? = null

    /**
     * Throws until onFinishInflate has run. A view built in code and never inflated always throws
     * here.
     */
    override fun getAction(): HasNextActionCandidates =
        dismissAction ?: throw IllegalStateException("getAction should be called after inflate")

    init {
        extractAttrs(context, attrs)
    }

    /**
     * Empty, so child views are never placed on screen. They only supply data for the action.
     */
    override fun onLayout(
        changed: Boolean,
        l: Int,
        t: Int,
        r: Int,
        b: Int
    ) {
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Children are collected once and used for both the next-action candidates and the filter.
        val children = SolleVikActionViewUtils.collectChildren(this)
        dismissAction = DismissAction(
            targetResId,
            SolleVikActionViewUtils.extractNextActionCandidates(children),
            SolleVikActionViewUtils.extractFilter(children)
        )
    }

    private fun extractAttrs(
        context: Context,
        attrs: AttributeSet?
    ) {
        // A view built in code passes null attrs, so targetResId keeps its default of 0.
        if (attrs == null) return

        val a = context.obtainStyledAttributes(
            attrs,
            StyleableAttributes.SolleVikTemplateRuleTextActionView,
            0,
            0
        )
        // The try/finally recycles the TypedArray even if reading it throws.
        try {
            targetResId =
                a.getResourceId(0, 0)
        } finally {
            a.recycle()
        }
    }

    companion object {
        const val ds_templateRuleTextActionTarget: String = "ds_target"
    }
}
