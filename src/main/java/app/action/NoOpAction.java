/*
 * Holds one duration in milliseconds, fixed at construction.
 */
package app.action;

import app.inapp.event.ActionCandidate;
import filter.ActionFilter;

import java.util.List;

/**
 * Shows the target view, fading it in over the given duration.
 */
public final class NoOpAction extends ActionCandidate {

    private final int durationMillis;

    /**
     * This constructor takes the filter before the next candidates, unlike its sibling actions; it
     * swaps them back when calling the base.
     */
    public NoOpAction(int id, int durationMillis, ActionFilter actionFilter, List nextActionCandidates) {
        super(id, nextActionCandidates, actionFilter);
        this.durationMillis = durationMillis;
    }

    public int getDurationMillis() {
        return durationMillis;
    }
}
