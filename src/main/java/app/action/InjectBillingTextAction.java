/*
 * Holds one boolean flag, fixed at construction and returned by getLooping; the id, next
 * candidates and filter go to ActionCandidate.
 */
package app.action;

import app.inapp.event.ActionCandidate;
import filter.ActionFilter;

import java.util.List;

/**
 * Sets whether the target video reader loops.
 */
public final class InjectBillingTextAction extends ActionCandidate {

    private final boolean looping;

    public InjectBillingTextAction(int id, boolean looping, List nextActionCandidates, ActionFilter actionFilter) {
        super(id, nextActionCandidates, actionFilter);
        this.looping = looping;
    }

    public boolean getLooping() {
        return looping;
    }
}
