/*
 * Holds a target id, read from styled attributes at construction, and after inflation wraps it
 * with its direct children's next-action candidates and filter into a CloseWithReasonAction.
 * getAction answers with an IllegalStateException until that action exists.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import resources.StyleableAttributes;

import app.action.CloseWithReasonAction;
import app.action.HasNextActionCandidates;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import java.util.List;

public class SolleVikCloseActionView extends ViewGroup implements SolleVikActionView {
    public final static String ds_closeActionTarget = "ds_target";
    private  CloseWithReasonAction action;
    private int targetResId;

    public SolleVikCloseActionView(@NonNull Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikCloseActionView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikCloseActionView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    @Override
    public HasNextActionCandidates getAction() {
        if(action == null){
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    private void extractAttributes(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        // The trailing 0 means no default style resource is applied beyond defStyleAttr.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttributes.SolleVikCloseActionView, defStyleAttr, 0);
        // Without the attribute the id falls back to 0.
        targetResId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
    }

    /**
     * ViewGroup requires onLayout; this one does nothing, so no child is ever positioned.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        List<View> children = SolleVikActionViewUtils.collectChildren(this);

        // Children are inflated and finished first, so their actions can be collected; a later
        // setTargetResId does not reach this action.
        action = new CloseWithReasonAction(targetResId,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children));
    }


    public void setTargetResId(@IdRes int targetResId){
        this.targetResId = targetResId;
    }
}
