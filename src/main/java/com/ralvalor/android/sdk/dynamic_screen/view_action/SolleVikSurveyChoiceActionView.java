/*
 * Configures a survey choice action from layout attributes. These are a target resource id,
 * question and answer ids, an answer operation mapped onto SetOperation, a target selection change
 * mapped onto SelectionChange, and a default-selected flag. extractAttributes translates the
 * integer enum attributes. The string setters accept either the digit or its name for the same
 * cases. At onFinishInflate all fields, plus the children's candidates and filter, become a
 * SurveyChoiceAction that getAction returns, throwing if called before inflation.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.HasNextActionCandidates;
import app.action.SurveyChoiceAction;
import app.action.SelectionChange;

import app.analytics2.SetOperation;

import filter.ActionFilter;

import app.styleable.StyleableAttributes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

public class SolleVikSurveyChoiceActionView extends ViewGroup implements SolleVikActionView {
    static public final String ds_surveyChoiceActionTarget = "ds_target";
    static public final String ds_surveyChoiceQuestionId = "ds_surveyChoiceQuestionId";
    static public final String ds_surveyChoiceAnswerId = "ds_surveyChoiceAnswerId";
    static public final String ds_surveyChoiceAnswerType = "ds_surveyChoiceAnswerType";
    static public final String ds_surveyChoiceDefault = "ds_surveyChoiceDefault";
    static public final String ds_surveyChoiceActionOnTarget = "ds_surveyChoiceActionOnTarget";

    private int targetResId;
    private String surveyChoiceQuestionId;
    private String surveyChoiceAnswerId;
    /**
     * Both enums start at their fallbacks, and every assignment in this class gives a non-null
     * constant, matching the NonNull marks.
     */
    @NonNull
    private SetOperation surveyAnswerType = SetOperation.SET;
    @NonNull
    private SelectionChange actionOnTargetType = SelectionChange.NOTHING;
    private boolean surveyChoiceDefault = false;

    private SurveyChoiceAction action;

    public SolleVikSurveyChoiceActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikSurveyChoiceActionView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikSurveyChoiceActionView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    private void extractAttributes(@NonNull Context context, AttributeSet attrs, int defStyle) {
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttributes.DYNAMIC_SCREEN_SURVEY_CHOICE_ACTION, defStyle, 0);
        targetResId = ta.getResourceId(5, 0);
        // Question and answer ids stay null when their attributes are absent and are passed on as
        // they are.
        surveyChoiceQuestionId = ta.getString(4);
        surveyChoiceAnswerId = ta.getString(1);
        // The default 1 means a missing attribute selects SET. Any value outside 1 to 4, such as
        // 7, also falls through to SET.
        final int answerType = ta.getInteger(2, 1);
        switch (answerType) {
            case 2: // survey_choice_answer_add
                surveyAnswerType = SetOperation.ADD;
                break;
            case 3: // survey_choice_answer_remove
                surveyAnswerType = SetOperation.REMOVE;
                break;
            case 4: // survey_choice_answer_toggle
                surveyAnswerType = SetOperation.TOGGLE;
                break;
            case 1: // survey_choice_answer_set
            default:
                surveyAnswerType = SetOperation.SET;
        }
        // Only 2 selects TOGGLE_SELECTED. A value of 1, a missing attribute, or any other integer
        // gives NOTHING.
        final int actionOnTargetIndex = ta.getInteger(0, 1);
        switch (actionOnTargetIndex) {
            case 2: // survey_choice_action_on_target_toggle_selected
                actionOnTargetType = SelectionChange.TOGGLE_SELECTED;
                break;
            case 1:
            default:
                actionOnTargetType = SelectionChange.NOTHING;
        }
        // Defaults to false when the attribute is absent.
        surveyChoiceDefault = ta.getBoolean(3, false);
        ta.recycle();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        List<View> childList = SolleVikActionViewUtils.collectChildren(this);

        // These are snapshots of the fields. All are primitives, strings or enums, so setters
        // called after this point leave the built action unchanged.
        final int targetResId = this.targetResId;
        final String surveyChoiceQuestionId = this.surveyChoiceQuestionId;
        final String surveyChoiceAnswerId = this.surveyChoiceAnswerId;
        final SetOperation surveyAnswerType = this.surveyAnswerType;
        final SelectionChange actionOnTargetType = this.actionOnTargetType;
        final boolean surveyChoiceDefault = this.surveyChoiceDefault;
        final List<? extends HasNextActionCandidates> possibleChildActions = SolleVikActionViewUtils.extractNextActionCandidates(childList);
        final ActionFilter filter = SolleVikActionViewUtils.extractFilter(childList);
        action = new SurveyChoiceAction(targetResId, surveyChoiceQuestionId, surveyChoiceAnswerId, surveyAnswerType, actionOnTargetType, surveyChoiceDefault, possibleChildActions, filter);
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
     * Mirrors the integer mapping for string input: "2" or its name gives TOGGLE_SELECTED. Null or
     * any other text, including "1", gives NOTHING.
     */
    public void setActionOnTarget(String actionOnTarget) {
        if (actionOnTarget == null) {
            actionOnTargetType = SelectionChange.NOTHING;
        } else if (actionOnTarget.equals("2") || actionOnTarget.equals("survey_choice_action_on_target_toggle_selected")) {
            actionOnTargetType = SelectionChange.TOGGLE_SELECTED;
        } else {
            actionOnTargetType = SelectionChange.NOTHING;
        }
    }

    public void setSurveyChoiceAnswerId(String surveyChoiceAnswerId) {
        this.surveyChoiceAnswerId = surveyChoiceAnswerId;
    }

    /**
     * Accepts the digit or the name for each operation: "3" and "survey_choice_answer_remove" both
     * give REMOVE. Null or unrecognised text gives SET, matching the attribute default.
     */
    public void setSurveyChoiceAnswerType(String surveyChoiceAnswerType) {
        // The null check comes first because switching on a null String throws
        // NullPointerException.
        if (surveyChoiceAnswerType == null) {
            surveyAnswerType = SetOperation.SET;
        } else switch (surveyChoiceAnswerType) {
            case "2":
            case "survey_choice_answer_add":
                surveyAnswerType = SetOperation.ADD;
                break;
            case "3":
            case "survey_choice_answer_remove":
                surveyAnswerType = SetOperation.REMOVE;
                break;
            case "4":
            case "survey_choice_answer_toggle":
                surveyAnswerType = SetOperation.TOGGLE;
                break;
            case "1":
            case "survey_choice_answer_set":
            default:
                surveyAnswerType = SetOperation.SET;
        }
    }

    public void setSurveyChoiceDefault(boolean surveyChoiceDefault) {
        this.surveyChoiceDefault = surveyChoiceDefault;
    }

    public void setSurveyChoiceQuestionId(String surveyChoiceQuestionId) {
        this.surveyChoiceQuestionId = surveyChoiceQuestionId;
    }

    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }
}
