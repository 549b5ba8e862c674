/*
 * Builds a ForgetPasswordAction from a target id and an email string resource id, both read as
 * resource ids from styled attributes, plus the next-action candidates and filter found among its
 * direct children after inflation. getAction throws until onFinishInflate has stored the action.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import resources.StyleableAttributes;

import app.action.ForgetPasswordAction;
import app.action.HasNextActionCandidates;

import filter.ActionFilter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import java.util.List;

public class SolleVikForgetPasswordActionView extends ViewGroup implements SolleVikActionView {
    public final static String ds_forgetPasswordActionTarget = "ds_target";
    public final static String ds_forgetPasswordActionEmail = "ds_forgetPasswordActionEmail";

    private ForgetPasswordAction action;

    private int targetResId;
    private int emailResId;

    public SolleVikForgetPasswordActionView(@NonNull Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikForgetPasswordActionView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikForgetPasswordActionView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs, defStyleAttr);
    }

    @Override
    public HasNextActionCandidates getAction() {
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    /**
     * Expects a string resource id, not the email text; like the other setter, it only matters for
     * an action built afterwards.
     */
    public void setEmail(@StringRes int emailResId) {
        this.emailResId = emailResId;
    }


    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }


    private void extractAttrs(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        // Read by position in the StyleableAttributes.SolleVikForgetPasswordActionView array, so
        // both ids depend on that array's order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttributes.SolleVikForgetPasswordActionView, defStyleAttr, 0);
        targetResId = typedArray.getResourceId(1, 0);
        // A missing attribute leaves 0 for either id, which is not a valid resource id.
        emailResId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
    }

    /**
     * Empty, so the children get no position; they are read only as data.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        List<View> children = SolleVikActionViewUtils.collectChildren(this);
        List<? extends HasNextActionCandidates> nextActionCandidates = SolleVikActionViewUtils.extractNextActionCandidates(children);
        ActionFilter filter = SolleVikActionViewUtils.extractFilter(children);
        // ForgetPasswordAction takes the filter before the candidate list, the reverse of the
        // other action constructors here.
        action = new ForgetPasswordAction(targetResId, emailResId,
                filter,
                nextActionCandidates
        );
    }
}
