/*
 * Holds the conditions that decide the target view's visibility: input image keys, input text
 * keys, per-question multi-choice conditions and an optional single-choice condition. The
 * constructor keeps the given collections by reference, and the getters return those same objects.
 * A caller that mutates a returned set or map therefore changes this action's conditions.
 */
package app.action;

import androidx.annotation.Nullable;

import app.inapp.event.ActionCandidate;
import filter.ActionFilter;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shows or hides the target view depending on whether the given inputs are filled and the given
 * survey questions answered.
 */
public final class NoOpSurveyAction extends ActionCandidate {

    private final Set<String> requiredInputImageKeys;
    private final Set<String> requiredInputTextKeys;
    /**
     * Each SurveyMultiChoiceCondition also carries its own questionId, separate from the map key.
     */
    private final Map<String, SurveyMultiChoiceCondition> surveyConditions;
    /**
     * Null when no single-choice condition applies.
     */
    @Nullable
    private final SurveySingleChoiceCondition surveyChoiceCondition;

    public NoOpSurveyAction(int id, Set<String> requiredInputImageKeys, Set<String> requiredInputTextKeys,
                            Map<String, SurveyMultiChoiceCondition> surveyConditions,
                            @Nullable SurveySingleChoiceCondition surveyChoiceCondition,
                            List nextActionCandidates, ActionFilter actionFilter) {
        super(id, nextActionCandidates, actionFilter);
        this.requiredInputImageKeys = requiredInputImageKeys;
        this.requiredInputTextKeys = requiredInputTextKeys;
        this.surveyConditions = surveyConditions;
        this.surveyChoiceCondition = surveyChoiceCondition;
    }

    public Set<String> getRequiredInputImageKeys() {
        return requiredInputImageKeys;
    }

    public Set<String> getRequiredInputTextKeys() {
        return requiredInputTextKeys;
    }

    public Map<String, SurveyMultiChoiceCondition> getSurveyConditions() {
        return surveyConditions;
    }

    @Nullable
    public SurveySingleChoiceCondition getSurveyChoiceCondition() {
        return surveyChoiceCondition;
    }
}
