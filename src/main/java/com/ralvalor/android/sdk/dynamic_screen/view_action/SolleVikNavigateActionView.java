/*
 * Non-drawing XML container describing a navigate action. It reads a target resource ID and a
 * navigation target from styled attributes, accepting a deprecated screen-name attribute as a
 * fallback. Setters can override both values. In onFinishInflate they are wrapped, with
 * next-action candidates and a filter from the child views, into a CloseAction, and getAction
 * throws before that.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.CloseAction;
import app.action.HasNextActionCandidates;

import attributes.StyleableAttributes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

public class SolleVikNavigateActionView extends ViewGroup implements SolleVikActionView {
    public final static String ds_navigateActionTarget = "ds_target";

    public final static String ds_navigateActionNavigationTarget = "ds_navigateActionNavigationTarget";

    @Deprecated
    public final static String ds_navigateActionScreenName = "ds_navigateActionScreenName";

    private int targetResId;

    /**
     * Null when neither attribute is set and no setter ran; in that case it is passed on to the
     * action as null.
     */
    private String navigationTarget;

    private CloseAction action;

    @Override
    public HasNextActionCandidates getAction() {
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    private void extractAttrs(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                StyleableAttributes.NAVIGATE_ACTION,
                defStyleAttr,
                0);

        // The default is the field's current value, which is 0 during construction because nothing
        // has assigned it yet. Indices are 2 for the target, 0 for the navigation target and 1 for
        // the deprecated screen name.
        targetResId = typedArray.getResourceId(2, targetResId);
        String navTarget = typedArray.getString(0);
        String screenName = typedArray.getString(1);

        // The deprecated screen name is only used when no navigation target is set
        if (navTarget != null) {
            navigationTarget = navTarget;
        } else if (screenName != null) {
            navigationTarget = screenName;
        }

        typedArray.recycle();
    }

    public SolleVikNavigateActionView(Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikNavigateActionView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikNavigateActionView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        List<View> childrenViews = SolleVikActionViewUtils.collectChildren(this);
        action = new CloseAction(
                targetResId,
                navigationTarget,
                SolleVikActionViewUtils.extractNextActionCandidates(childrenViews),
                SolleVikActionViewUtils.extractFilter(childrenViews));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // No UI to display
    }

    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }

    /**
     * Replaces whichever value was chosen from the attributes, and may set it to null.
     */
    public void setNavigationTarget(String navigationTarget) {
        this.navigationTarget = navigationTarget;
    }
}
