/*
 * Describes one survey answer and what happens to its view when clicked. The constructor builds a
 * single SurveyChoice once, and getSurveyChoice and getChoice both return it. getPolicy and
 * getTargetViewState return the same SelectionChange.
 */
package app.action;

import app.analytics2.SetOperation;
import app.analytics2.SurveyChoice;
import app.inapp.event.ActionCandidate;
import filter.ActionFilter;

import java.util.List;

/**
 * Changes the selected answers of a survey question when its view is clicked.
 */
public final class SurveyChoiceAction extends ActionCandidate {

    private final SurveyChoice surveyChoice;
    private final SelectionChange targetViewState;

    public SurveyChoiceAction(int id, String questionId, String answerId, SetOperation answerType,
                              SelectionChange targetViewState, boolean selectedByDefault,
                              List nextActionCandidates, ActionFilter actionFilter) {
        super(id, nextActionCandidates, actionFilter);
        // Question id, answer id, set operation and default selection are folded into one object,
        // so every reader shares the same instance.
        this.surveyChoice = new SurveyChoice(questionId, answerId, answerType, selectedByDefault);
        this.targetViewState = targetViewState;
    }

    public SurveyChoice getSurveyChoice() {
        return surveyChoice;
    }

    public SurveyChoice getChoice() {
        return surveyChoice;
    }

    public SelectionChange getPolicy() {
        return targetViewState;
    }

    /**
     * The survey question this choice answers.
     */
    public Question getQuestion() {
        // A new Question is created on every call. Compare results by getId, not by reference.
        return new Question(surveyChoice.getQuestionId());
    }

    /**
     * What happens to the target view once the choice changed.
     */
    public SelectionChange getTargetViewState() {
        return targetViewState;
    }

    /**
     * A survey question, by its id.
     */
    public static final class Question {

        private final String id;

        public Question(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
