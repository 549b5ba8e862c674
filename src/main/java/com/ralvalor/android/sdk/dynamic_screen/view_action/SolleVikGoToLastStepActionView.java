/*
 * Wraps a target id and an event payload, read from styled attributes, into an EventAction
 * together with the direct children's next-action candidates and filter once inflation finishes.
 * The payload is kept non-null from construction on, an absent attribute becoming an empty string.
 * getAction throws while no action has been built.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import resources.StyleableAttributes;

import app.action.EventAction;
import app.action.HasNextActionCandidates;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import java.util.List;

public class SolleVikGoToLastStepActionView extends ViewGroup implements SolleVikActionView {
    public final static String ds_goToLastStepActionTarget = "ds_target";
    public final static String ds_goToLastStepEventPayload = "ds_goToLastStepEventPayload";

    private EventAction action;

    private int targetResId;
    @NonNull
    private String eventPayload;

    public SolleVikGoToLastStepActionView(@NonNull Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikGoToLastStepActionView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikGoToLastStepActionView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    @Override
    public HasNextActionCandidates getAction() {
        // Only onFinishInflate assigns the action, so this throws for any call before it.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    private void extractAttributes(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttributes.SolleVikGoToLastStepActionView, defStyleAttr, 0);
        targetResId = typedArray.getResourceId(1, 0);
        String eventPayload = typedArray.getString(0);
        // getString yields null for an absent attribute; substituting an empty string keeps the
        // field's @NonNull contract for EventAction.
        this.eventPayload = eventPayload == null ? "" : eventPayload;
        typedArray.recycle();
    }

    /**
     * Empty, so children are never positioned.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        List<View> children = SolleVikActionViewUtils.collectChildren(this);
        // The action captures the payload and target at this moment; later setter calls do not
        // update it.
        action = new EventAction(targetResId,
                eventPayload,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children)
        );
    }

    /**
     * Callers must pass a non-null payload, since nothing here replaces null the way attribute
     * reading does.
     */
    public void setEventPayload(@NonNull String eventPayload) {
        this.eventPayload = eventPayload;
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }
}
