/*
 * A final ActionCandidate subtype with no state of its own; its constructor forwards id, next
 * candidates and filter.
 */
package app.action;

import app.inapp.event.ActionCandidate;
import filter.ActionFilter;

import java.util.List;

public final class ContinueAction extends ActionCandidate {

    public ContinueAction(int id, List nextActionCandidates, ActionFilter actionFilter) {
        super(id, nextActionCandidates, actionFilter);
    }
}
