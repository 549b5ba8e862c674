/*
 * Holds the survey question id, which getQuestionId and getSurveyQuestionId both return, since
 * they read one field.
 */
package app.action;

import app.inapp.event.ActionCandidate;
import filter.ActionFilter;

import java.util.List;

/**
 * Saves the progress of a seek bar as the answer of a survey question.
 */
public final class PlaybackSeekAction extends ActionCandidate {

    private final String questionId;

    /**
     * The id, next candidates and filter go to ActionCandidate unchanged.
     */
    public PlaybackSeekAction(int id, String questionId, List nextActionCandidates, ActionFilter actionFilter) {
        super(id, nextActionCandidates, actionFilter);
        this.questionId = questionId;
    }

    public String getQuestionId() {
        return questionId;
    }

    /**
     * The survey question, under the name the binder reads it.
     */
    public String getSurveyQuestionId() {
        return questionId;
    }
}
