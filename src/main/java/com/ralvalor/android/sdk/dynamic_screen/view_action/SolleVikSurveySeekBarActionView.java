/*
 * Configures a PlaybackSeekAction tied to a survey seek-bar question. The constructors read a
 * target resource id and the question id, and onFinishInflate joins them with the children's
 * filter and next-action candidates. The question id is required, so inflation fails without it.
 * getAction throws until the action has been built.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.HasNextActionCandidates;
import app.action.PlaybackSeekAction;

import filter.ActionFilter;

import app.styleable.StyleableAttributes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

public class SolleVikSurveySeekBarActionView extends ViewGroup implements SolleVikActionView {
    static public final String ds_surveySeekBarActionTarget = "ds_target";
    static public final String ds_surveySeekBarQuestionId = "ds_surveySeekBarQuestionId";

    private int targetResId;
    private String surveySeekBarQuestionId;

    private PlaybackSeekAction action;

    public SolleVikSurveySeekBarActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikSurveySeekBarActionView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikSurveySeekBarActionView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    private void extractAttributes(@NonNull Context context, AttributeSet attrs, int defStyle) {
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttributes.DYNAMIC_SCREEN_SURVEY_SEEK_BAR_ACTION, defStyle, 0);
        // A missing target gives 0, while a missing question id is left null for the checks below.
        targetResId = ta.getResourceId(1, 0);
        surveySeekBarQuestionId = ta.getString(0);
        // In layout edit mode a missing id fails at construction. Outside edit mode it is only
        // caught when onFinishInflate runs.
        if (surveySeekBarQuestionId == null && isInEditMode()) {
            throw new IllegalStateException("surveySeekBarQuestionId must not be null");
        }
        ta.recycle();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        List<View> childList = SolleVikActionViewUtils.collectChildren(this);

        final int targetResId = this.targetResId;
        final String surveySeekBarQuestionId = this.surveySeekBarQuestionId;
        final ActionFilter filter = SolleVikActionViewUtils.extractFilter(childList);
        // This check covers normal runtime inflation and also a question id set to null through
        // the setter before inflation finishes.
        if (surveySeekBarQuestionId == null)
            throw new IllegalStateException("surveySeekBarQuestionId must not be null");
        final List<? extends HasNextActionCandidates> possibleChildActions = SolleVikActionViewUtils.extractNextActionCandidates(childList);
        action = new PlaybackSeekAction(targetResId, surveySeekBarQuestionId, possibleChildActions, filter);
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

    /**
     * This must run before onFinishInflate to reach the action, and a null value here makes
     * inflation throw.
     */
    public void setSurveySeekBarQuestionId(String surveySeekBarQuestionId) {
        this.surveySeekBarQuestionId = surveySeekBarQuestionId;
    }

    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }
}
