/*
 * A final ActionCandidate subtype with no state of its own; its constructor forwards all three
 * arguments to the superclass.
 */
package app.action;

import app.inapp.event.ActionCandidate;
import filter.ActionFilter;

import java.util.List;

public final class OnBoardingCompleteAction extends ActionCandidate {

    public OnBoardingCompleteAction(int id, List nextActionCandidates, ActionFilter actionFilter) {
        super(id, nextActionCandidates, actionFilter);
    }

    /**
     * The text shows only the next candidates, read through the getter; the id and the filter are
     * left out.
     */
    @Override
    public final String toString() {
        return "OnBoardingCompleteAction(nextActionCandidates=" + getNextActionCandidates() + ")";
    }
}
