package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import app.action.HasNextActionCandidates
import app.action.LoginFacebookAction
import styleable.StyleableAttributes

/**
 * [ViewGroup] container of a [LoginFacebookAction].
 */
open class SolleVikLoginFacebookActionView : ViewGroup, SolleVikActionView {
    // Generated action.
    private var action: LoginFacebookAction? = null

    // Parsed from StyledAttributes.
    /**
     * Resource id of the target view.
     * This is the value of the ds_target attribute.
     */
    var targetResId = 0

    /**
     * Throws until onFinishInflate has assigned the action, for example when the view was built in
     * code and never inflated.
     */
    override fun getAction(): HasNextActionCandidates {
        return action ?: throw IllegalStateException("getAction should be called after inflate")
    }

    /**
     * Constructor for building this view from code.
     */
    constructor(context: Context)
            : super(context) {
        // With null attributes and no style, nothing is resolved and targetResId remains 0.
        extractAttrs(context, null, 0)
    }

    /**
     * An action could be generated only after having all children declared
     * in the ActionContainer.
     *
     * Collect children data and generate an action.
     */
    public override fun onFinishInflate() {
        // The base class completes its work first, before the children are read.
        super.onFinishInflate()

        // Gathered once so that both extractions see the same children.
        val children = SolleVikActionViewUtils.collectChildren(this)

        // Assigning here overwrites any action from an earlier call.
        action = LoginFacebookAction(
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
        extractAttrs(context, attrs, 0)
    }

    /**
     * Constructor for building this view from xml.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        extractAttrs(context, attrs, defStyleAttr)
    }

    /**
     * Children are never positioned by this container.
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
    private fun extractAttrs(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // The loginFacebookAction styleable is read with the caller's defStyleAttr and no fallback
        // style resource.
        context.obtainStyledAttributes(
                attrs,
                StyleableAttributes.loginFacebookAction,
                defStyleAttr,
                0
        ).apply {
            // An absent ds_target gives 0, which is never a valid resource id.
            targetResId = getResourceId(
                    0,
                    0
            )

            // Returns the TypedArray to its pool, so no further reads may follow.
            recycle()
        }
    }

    /**
     * Shares the constant name and value with the Apple login view, so both read the same
     * attribute name.
     */
    companion object {
        /**
         * Name of the [ds_target] property.
         */
        const val ds_loginActionTarget = "ds_target"
    }
}
