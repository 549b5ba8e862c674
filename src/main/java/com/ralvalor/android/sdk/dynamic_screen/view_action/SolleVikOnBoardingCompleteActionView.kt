package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import app.action.HasNextActionCandidates
import app.action.OnBoardingCompleteAction
import styleable.StyleableAttributes

/**
 * [ViewGroup] container of a [OnBoardingCompleteAction].
 */
class SolleVikOnBoardingCompleteActionView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr), SolleVikActionView {
    // Generated action.
    private var action: OnBoardingCompleteAction? = null

    // Parsed from StyledAttributes.
    /**
     * Resource id of the target view.
     * This is the value of the ds_target attribute.
     */
    var targetResId = 0

    /**
     * Throws until onFinishInflate has built the action.
     */
    override fun getAction(): HasNextActionCandidates {
        return action ?: throw IllegalStateException("getAction should be called after inflate.")
    }

    /**
     * Reads the target from the attributes given to the constructor.
     */
    init {
        // Initializers and init blocks run in declaration order, so this must stay below
        // targetResId. Otherwise `= 0` would overwrite the value read here.
        extractAttrs(context, attrs)
    }

    /**
     * An action could be generated only after having all children declared
     * in the ActionContainer.
     *
     * Collect children data and generate an action.
     */
    public override fun onFinishInflate() {
        // The base class completes inflation before the children are read.
        super.onFinishInflate()

        // Collected once so that the candidates and the filter agree.
        val children = SolleVikActionViewUtils.collectChildren(this)

        action = OnBoardingCompleteAction(
                targetResId,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children)
        )
    }

    /**
     * Obtain the target view resource id from the
     * [StyleableAttributes.onBoardingCompleteAction] attribute.
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    private fun extractAttrs(context: Context, attrs: AttributeSet?) {
        // A view built in code has no attribute set, so reading is skipped and targetResId keeps
        // 0.
        if (attrs == null) return

        // The style attribute is fixed at 0, so the defStyleAttr passed to the constructor is not
        // used here.
        context.obtainStyledAttributes(
                attrs,
                StyleableAttributes.onBoardingCompleteAction,
                // Set defStyle as 0.
                0,
                0
        ).apply {
            // The finally block recycles the array even when the read throws. An unset ds_target
            // yields 0.
            targetResId = try {
                getResourceId(
                        0,
                        0
                )
            } finally {
                recycle()
            }
        }
    }

    /**
     * Children are never laid out; they serve only as data for the action.
     */
    public override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Intentionally left empty
    }

    companion object {
        /**
         * Name of the [ds_target] property.
         */
        const val ds_onBoardingCompleteActionTarget = "ds_target"
    }
}
