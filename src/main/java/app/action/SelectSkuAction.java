/*
 * Holds one payload string, passed through with no parsing or null check.
 */
package app.action;

import app.inapp.event.ActionCandidate;
import filter.ActionFilter;

import java.util.List;

/**
 * A click that selects a SKU; the payload is kept as given.
 */
public final class SelectSkuAction extends ActionCandidate {

    private final String eventPayload;

    /**
     * The id, next candidates and filter go to ActionCandidate unchanged.
     */
    public SelectSkuAction(int id, String eventPayload, List nextActionCandidates, ActionFilter actionFilter) {
        super(id, nextActionCandidates, actionFilter);
        this.eventPayload = eventPayload;
    }

    public String getEventPayload() {
        return eventPayload;
    }
}
