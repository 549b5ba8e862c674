/*
 * Non-drawing XML container describing an answer or next-step action. The constructors read a
 * target ID, an event payload, a survey question ID and a page animation duration from styled
 * attributes. Setters can replace these before onFinishInflate, which gathers the child views and
 * builds an AnswerAction with next-action candidates and a filter taken from them. getAction
 * throws until that build has run.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.AnswerAction;
import app.action.HasNextActionCandidates;

import attributes.StyleableAttributes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

public class SolleVikNextStepActionView extends ViewGroup implements SolleVikActionView {

    public final static String ds_nextActionEventPayload = "ds_nextActionEventPayload";
    public final static String ds_nextStepSurveyQuestionId = "ds_survey_question_id";
    public final static String ds_nextPageAnimationDurationMs = "ds_nextPageAnimationDurationMs";
    public final static String ds_nextStepActionTarget = "ds_target";

    private int targetResId;

    /**
     * Both are null when their attribute is missing and no setter ran.
     */
    private String eventPayload;
    private String surveyQuestionId;

    /**
     * Read from attributes, 0 when missing. setAnimationDurationMs changes it only before inflation
     * finishes.
     */
    private int animationDurationMs;


    private AnswerAction action;

    @Override
    public HasNextActionCandidates getAction() {
        // Throws until onFinishInflate has run; a view created in code gets an action only if that
        // method is called.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    /**
     * Index 3 is the target, index 2 is the survey question id, index 1 is the page animation
     * duration and index 0 is the event payload.
     */
    private void extractAttributes(@NonNull Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                StyleableAttributes.NEXT_STEP_ACTION,
                defStyle,
                0);

        int defaultResValue = 0;

        // A missing target or duration gives 0. Missing strings stay null.
        targetResId = typedArray.getResourceId(3, defaultResValue);
        surveyQuestionId = typedArray.getString(2);
        // No sign check happens in this read; only setAnimationDurationMs rejects negative values,
        // so a negative attribute reaches the action as given.
        animationDurationMs = typedArray.getInt(1, defaultResValue);
        eventPayload = typedArray.getString(0);

        typedArray.recycle();
    }

    public SolleVikNextStepActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikNextStepActionView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikNextStepActionView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        List<View> childrenViews = SolleVikActionViewUtils.collectChildren(this);
        // Payload and question ID are both Strings and come in that order, so swapping them here
        // would compile and silently exchange them.
        action = new AnswerAction(
                targetResId,
                eventPayload,
                surveyQuestionId,
                animationDurationMs,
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

    public void setSurveyQuestionId(String surveyQuestionId) {
        this.surveyQuestionId = surveyQuestionId;
    }

    /**
     * Zero is accepted and stored. Any negative value, such as -1, throws an IllegalStateException
     * naming the attribute key, and the field keeps its previous value.
     */
    public void setAnimationDurationMs(int animationDurationMs) {
        if (animationDurationMs < 0) {
            throw new IllegalStateException("ds_nextPageAnimationDurationMs can not be negative");
        }
        this.animationDurationMs = animationDurationMs;
    }

    /**
     * Replaces the payload read from attributes, and may set it to null.
     */
    public void setEventPayload(String eventPayload) {
        this.eventPayload = eventPayload;
    }
}
