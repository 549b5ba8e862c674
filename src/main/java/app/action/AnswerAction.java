/*
 * Immutable holder of a step's event payload, question id and animation duration. The values are
 * fixed at construction and returned unchanged by their getters.
 */
package app.action;

import app.inapp.event.ActionCandidate;
import filter.ActionFilter;

import java.util.List;

/**
 * Goes to the next step of a multi-page container.
 */
public final class AnswerAction extends ActionCandidate {

    private final String eventPayload;
    private final String questionId;
    private final int animationDurationMs;

    /**
     * The next candidates and filter are passed to the base in its own order, next candidates
     * first. The raw List is accepted as given, and no field is checked for null.
     */
    public AnswerAction(int id, String eventPayload, String questionId, int animationDurationMs, List nextActionCandidates, ActionFilter actionFilter) {
        super(id, nextActionCandidates, actionFilter);
        this.eventPayload = eventPayload;
        this.questionId = questionId;
        this.animationDurationMs = animationDurationMs;
    }

    public String getEventPayload() {
        return eventPayload;
    }

    public String getQuestionId() {
        return questionId;
    }

    public int getAnimationDurationMs() {
        return animationDurationMs;
    }

    /**
     * The pager animation duration of the step, as the multi-page container hands it on to the
     * move to the next page.
     */
    public int getTargetPageIndex() {
        return animationDurationMs;
    }
}
