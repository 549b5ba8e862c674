/*
 * Declares a show action from layout attributes. Each constructor reads a target resource id and a
 * fade-in duration. onFinishInflate then combines them with the next-action candidates and filter
 * gathered from the inflated children into a NoOpAction. The view group only carries
 * configuration. getAction hands out the built action and fails until inflation has finished, so
 * setters must run before onFinishInflate to have any effect.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.HasNextActionCandidates;
import app.action.NoOpAction;

import filter.ActionFilter;

import app.styleable.StyleableAttributes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

public class SolleVikShowActionView extends ViewGroup implements SolleVikActionView {
    static public final String ds_showActionTarget = "ds_target";
    static public final String ds_fadeInDurationInMilli = "ds_fadeInDurationInMilli";

    private int targetResId;
    private int fadeInDurationInMilli;

    private NoOpAction action;

    public SolleVikShowActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikShowActionView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikShowActionView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    private void extractAttributes(@NonNull Context context, AttributeSet attrs, int defStyle) {
        // Both values default to 0 when the attribute is absent. The array is recycled right after
        // reading, so it is not touched again.
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttributes.DYNAMIC_SCREEN_SHOW_ACTION, defStyle, 0);
        targetResId = ta.getResourceId(1, 0);
        fadeInDurationInMilli = ta.getInt(0, 0);
        ta.recycle();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        List<View> childList = SolleVikActionViewUtils.collectChildren(this);

        // The fields are copied into locals at this point as plain ints, so a setter called after
        // inflation changes the field but not the action already built.
        final int targetResId = this.targetResId;
        final int fadeInDurationInMilli = this.fadeInDurationInMilli;
        final List<? extends HasNextActionCandidates> possibleChildActions = SolleVikActionViewUtils.extractNextActionCandidates(childList);
        final ActionFilter filter = SolleVikActionViewUtils.extractFilter(childList);
        action = new NoOpAction(targetResId, fadeInDurationInMilli, filter, possibleChildActions);
    }

    /**
     * Children are never positioned here; they are read only for their candidates and filter in
     * onFinishInflate.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Do nothing
    }

    @Override
    public HasNextActionCandidates getAction() {
        if (action == null)
            throw new IllegalStateException("getAction should be called after inflate");
        return action;
    }

    public void setFadeInDurationInMilli(int fadeInDurationInMilli) {
        this.fadeInDurationInMilli = fadeInDurationInMilli;
    }

    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }
}
