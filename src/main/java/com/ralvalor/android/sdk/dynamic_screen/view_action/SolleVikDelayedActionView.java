/*
 * Describes a wait step: constructors read a target id and a delay in milliseconds from styled
 * attributes, and onFinishInflate wraps them with the direct children's next-action candidates and
 * filter into a WaitAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import resources.StyleableAttributes;

import app.action.HasNextActionCandidates;
import app.action.WaitAction;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import java.util.List;

public class SolleVikDelayedActionView extends ViewGroup implements SolleVikActionView {
    public final static String ds_buyActionTarget = "ds_target";
    public final static String ds_delayMs = "ds_delayMs";

    private WaitAction action;

    private int targetResId;
    private long delayMs;

    public SolleVikDelayedActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikDelayedActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikDelayedActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    @Override
    public HasNextActionCandidates getAction() {
        // No inflation check here: the result is null until onFinishInflate has run.
        return action;
    }

    private void extractAttributes(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttributes.SolleVikDelayedActionView, defStyleAttr, 0);
        targetResId = typedArray.getResourceId(1, 0);
        // Read as an int and widened to long, so XML delays stay within the int range, about 24.8
        // days; a missing attribute means 0 ms.
        delayMs = typedArray.getInt(0, 0);

        typedArray.recycle();
    }

    /**
     * Empty, so no child is laid out.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        List<View> children = SolleVikActionViewUtils.collectChildren(this);
        // Takes the delay and target as they are now; setDelayMs after this point changes only the
        // field.
        action = new WaitAction(targetResId, delayMs,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children)
        );

    }

    /**
     * Accepts the full long range, unlike the attribute path.
     */
    public void setDelayMs(long delayMs) {
        this.delayMs = delayMs;
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }
}
