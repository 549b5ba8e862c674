/*
 * Unlike the other actions, both fields are public and mutable.
 */
package app.action;

import app.analytics2.ScreenEvent;

import app.inapp.event.ActionCandidate;
import filter.ActionFilter;

import java.util.List;

/**
 * Closes the placement, reporting why.
 */
public final class CloseWithReasonAction extends ActionCandidate {

    /**
     * Set by whoever runs the close, before executing it.
     */
    public ScreenEvent closeReason = ScreenEvent.OTHER;

    /**
     * Starts false; nothing in this class sets it.
     */
    public boolean isCompleted;

    public CloseWithReasonAction(int id, List nextActionCandidates, ActionFilter actionFilter) {
        super(id, nextActionCandidates, actionFilter);
    }
}
