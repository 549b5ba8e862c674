/*
 * Builds a survey action that shows or hides a target depending on conditions taken from layout
 * attributes. These are a target resource id, comma-separated sets of text and image input ids, a
 * JSON map of per-question multi-choice minimums, and a JSON single-choice question and answer
 * pair. Constructors parse them through extractAttributes into fields, and setters can replace
 * them. onFinishInflate passes them, with the children's next-action candidates and filter, into a
 * NoOpSurveyAction. getAction returns that action and throws before inflation completes.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.SurveyMultiChoiceCondition;
import app.action.SurveySingleChoiceCondition;
import app.action.NoOpSurveyAction;
import app.action.HasNextActionCandidates;

import filter.ActionFilter;

import app.styleable.StyleableAttributes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SolleVikShowHideOnConditionsActionView extends ViewGroup implements SolleVikActionView {
    static public final String ds_showHideOnConditionsActionTarget = "ds_target";
    static public final String ds_showHideOnConditionsSurveyMultiChoiceJsonMap = "ds_showHideOnConditionsSurveyMultiChoiceJsonMap";
    static public final String ds_showHideOnConditionsSurveySingleChoiceJsonMap = "ds_showHideOnConditionsSurveySingleChoiceJsonMap";
    static public final String ds_showHideOnConditionsInputTextIds = "ds_showHideOnConditionsInputTextIds";
    static public final String ds_showHideOnConditionsInputImageIds = "ds_showHideOnConditionsInputImageIds";

    private int targetResId;
    private Set<String> inputTextIds;
    private Set<String> inputImageIds;
    /**
     * Kept as one final instance that setSurveyMultiChoiceJsonMap refills in place, and this same
     * instance is handed to the action.
     */
    private final Map<String, SurveyMultiChoiceCondition> surveyQuestionIdToSurveyMultiChoiceCondition = new HashMap<>();
    /**
     * Stays null unless a single-choice JSON is supplied through the attribute or its setter.
     */
    private SurveySingleChoiceCondition surveySingleChoiceCondition;

    private NoOpSurveyAction action;

    public SolleVikShowHideOnConditionsActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikShowHideOnConditionsActionView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikShowHideOnConditionsActionView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    private void extractAttributes(@NonNull Context context, AttributeSet attrs, int defStyle) {
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttributes.DYNAMIC_SCREEN_SHOW_HIDE_ON_CONDITIONS_ACTION, defStyle, 0);
        // A missing target yields 0. A missing id string yields an empty set rather than null, so
        // the sets built here are never null.
        targetResId = ta.getResourceId(4, 0);
        String inTextIds = ta.getString(1);
        inputTextIds = inTextIds != null ? extractInputIds(inTextIds) : new HashSet<>();
        String inImageIds = ta.getString(0);
        inputImageIds = inImageIds != null ? extractInputIds(inImageIds) : new HashSet<>();
        String surveyMultiChoiceJsonMap = ta.getString(2);
        // JSON errors are rethrown as IllegalStateException, so a malformed attribute fails view
        // construction instead of being ignored.
        if (surveyMultiChoiceJsonMap != null) {
            try {
                setSurveyMultiChoiceJsonMap(surveyMultiChoiceJsonMap);
            } catch (JSONException e) {
                throw new IllegalStateException("SolleVikShowHideOnConditionsActionView: Fail to parse json surveyMultiChoiceJsonMap.", e);
            }
        }
        String surveySingleChoiceJsonMap = ta.getString(3);
        if (surveySingleChoiceJsonMap != null) {
            try {
                setSurveySingleChoiceJsonMap(surveySingleChoiceJsonMap);
            } catch (JSONException e) {
                throw new IllegalStateException("SolleVikShowHideOnConditionsActionView: Fail to parse json surveySingleChoiceJsonMap.", e);
            }
        }
        ta.recycle();
    }

    /**
     * Splits on commas and trims each piece, and duplicates collapse in the set: " a, b ,a " gives
     * {a, b}.
     */
    private static Set<String> extractInputIds(String inputIds) {
        final Set<String> result = new HashSet<>();
        final String[] inputs = inputIds.trim().split(",");
        for (String input : inputs) {
            result.add(input.trim());
        }
        return result;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        List<View> childList = SolleVikActionViewUtils.collectChildren(this);

        // The fields are read when inflation finishes, so values set through the setters before
        // then are what the action receives.
        final int targetResId = this.targetResId;
        final List<? extends HasNextActionCandidates> possibleChildActions = SolleVikActionViewUtils.extractNextActionCandidates(childList);
        final ActionFilter filter = SolleVikActionViewUtils.extractFilter(childList);
        action = new NoOpSurveyAction(
                targetResId,
                inputImageIds,
                inputTextIds,
                surveyQuestionIdToSurveyMultiChoiceCondition,
                surveySingleChoiceCondition,
                possibleChildActions,
                filter);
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
     * The argument must not be null, as extractInputIds trims it directly. A new set replaces the
     * field instead of changing the old one.
     */
    public void setInputImageIds(String inputImageIds) {
        this.inputImageIds = extractInputIds(inputImageIds);
    }

    public void setInputTextIds(String inputTextIds) {
        this.inputTextIds = extractInputIds(inputTextIds);
    }

    /**
     * Expects an object keyed by question id whose values are objects. For
     * {"q1":{"min_answer_to_be_valid":2}}, q1 maps to a condition with minimum 2, and a missing
     * minimum becomes 0 through optInt. A value that is not an object throws JSONException from
     * getJSONObject.
     */
    public void setSurveyMultiChoiceJsonMap(String stringJsonMap) throws JSONException {
        final Map<String, SurveyMultiChoiceCondition> newSurveyQuestionIdToMinAnswer = new HashMap<>();
        final JSONObject jsonObject = new JSONObject(stringJsonMap);
        final Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            final String surveyQuestionId = keys.next();
            final JSONObject questionMap = jsonObject.getJSONObject(surveyQuestionId);
            int minAnswerToBeValid = questionMap.optInt("min_answer_to_be_valid");
            newSurveyQuestionIdToMinAnswer.put(surveyQuestionId, new SurveyMultiChoiceCondition(surveyQuestionId, minAnswerToBeValid));
        }
        // The new map is filled before the shared map is cleared, so a parse failure leaves the
        // previous conditions untouched.
        surveyQuestionIdToSurveyMultiChoiceCondition.clear();
        surveyQuestionIdToSurveyMultiChoiceCondition.putAll(newSurveyQuestionIdToMinAnswer);
    }

    public void setSurveySingleChoiceJsonMap(String stringJsonSingle) throws JSONException {
        final JSONObject jsonObject = new JSONObject(stringJsonSingle);
        // Missing keys raise IllegalStateException rather than JSONException, so the catch in
        // extractAttributes passes them through unwrapped.
        if (!jsonObject.has("question_id"))
            throw new IllegalStateException("Should contains \"question_id\"");
        if (!jsonObject.has("answer_id"))
            throw new IllegalStateException("Should contains \"answer_id\"");
        surveySingleChoiceCondition = new SurveySingleChoiceCondition(jsonObject.getString("question_id"), jsonObject.getString("answer_id"));
    }

    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }
}
