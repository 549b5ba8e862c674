/*
 * Builds a SelectSkuAction from its XML attributes and its children: constructors read a target id
 * and an event payload, and onFinishInflate adds the next-action candidates and filter from the
 * direct children. getAction throws until that has happened.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import resources.StyleableAttributes;

import app.action.HasNextActionCandidates;
import app.action.SelectSkuAction;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import java.util.List;

public class SolleVikClickActionView extends ViewGroup implements SolleVikActionView {
    public final static String ds_clickActionTarget = "ds_target";
    public final static String ds_clickActionEventPayload = "ds_clickActionEventPayload";

    private SelectSkuAction action;

    private int targetResId;
    private String eventPayload;

    public SolleVikClickActionView(@NonNull Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }


    public SolleVikClickActionView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikClickActionView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs, defStyleAttr);
    }

    @Override
    public HasNextActionCandidates getAction() {
        // onFinishInflate is run by the layout inflater after the children are inflated; a view
        // built only in code does not get that call from an inflater.
        if(action == null){
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }


    private void extractAttrs(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttributes.SolleVikClickActionView, defStyleAttr, 0);
        // Read by position in the StyleableAttributes.SolleVikClickActionView array; absent
        // attributes give id 0 and a null payload.
        targetResId = typedArray.getResourceId(1, 0);
        eventPayload = typedArray.getString(0);

        typedArray.recycle();
    }

    /**
     * Empty, so children are never placed; they are only read for their actions and filter.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        List<View> children = SolleVikActionViewUtils.collectChildren(this);
        // Values are captured now; setEventPayload or setTargetResId afterwards leave this action
        // unchanged.
        action = new SelectSkuAction(targetResId,
                eventPayload,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children)
        );
    }

    public void setEventPayload(String eventPayload) {
        this.eventPayload = eventPayload;
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

}
