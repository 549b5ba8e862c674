package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import app.action.HasNextActionCandidates
import app.action.OfferPremiumPassAction
import styleable.StyleableAttributes

/**
 * [ViewGroup] container of a [OfferPremiumPassAction].
 */
open class SolleVikOfferPremiumPassActionView : ViewGroup, SolleVikActionView {
    // Generated action.
    private var action: OfferPremiumPassAction? = null

    // Parsed from StyledAttributes.
    /**
     * Resource id of the target view.
     * This is the value of the ds_target attribute.
     */
    var targetResId = 0

    /**
     * Throws an IllegalStateException before onFinishInflate has assigned the action.
     */
    override fun getAction(): HasNextActionCandidates {
        return action ?: throw IllegalStateException("getAction should be called after inflate.")
    }

    /**
     * Constructor for building this view from code.
     */
    constructor(context: Context)
            : super(context) {
        // With null attrs nothing resolves, and targetResId stays 0.
        extractAttrs(context, null)
    }

    /**
     * An action could be generated only after having all children declared
     * in the ActionContainer.
     *
     * Collect children data and generate an action.
     */
    public override fun onFinishInflate() {
        // The base class finishes its inflation before the children are read.
        super.onFinishInflate()

        // One snapshot of the children feeds both the candidates and the filter.
        val children = SolleVikActionViewUtils.collectChildren(this)

        // This replaces any action built by an earlier call.
        action = OfferPremiumPassAction(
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
        extractAttrs(context, attrs)
    }

    /**
     * Constructor for building this view from xml.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        // Only the superclass receives defStyleAttr, so a theme style cannot supply ds_target for
        // this view.
        extractAttrs(context, attrs)
    }

    /**
     * No child is ever positioned here.
     */
    public override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Intentionally left empty
    }

    /**
     * Obtain the target view resource id from the
     * [StyleableAttributes.offerPremiumPassAction] attribute.
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    private fun extractAttrs(context: Context, attrs: AttributeSet?) {
        // The style attribute is fixed at 0, so only the explicit attribute set can provide the
        // value.
        context.obtainStyledAttributes(
                attrs,
                StyleableAttributes.offerPremiumPassAction,
                // Set defStyle as 0.
                0,
                0
        ).apply {
            // The finally block recycles the array even if the read throws.
            try {
                // An absent ds_target yields 0, which is never a valid resource id.
                targetResId = getResourceId(
                        0,
                        0
                )
            } finally {
                recycle()
            }
        }
    }

    companion object {
        /**
         * Name of the [ds_target] property.
         */
        const val ds_offerPremiumPassActionTarget = "ds_target"
    }
}
