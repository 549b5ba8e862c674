/*
 * A final ActionCandidate subtype that also carries a reason event, and whose text form shows only
 * that reason.
 */
package app.action;

import app.analytics2.UserActionEvent;
import app.inapp.event.ActionCandidate;
import filter.ActionFilter;

import java.util.List;

public final class ReturnToAppAction extends ActionCandidate {

    /**
     * The constructor does not set this, so it stays null until a caller assigns it.
     */
    public UserActionEvent returnToAppReason;

    public ReturnToAppAction(int id, List nextActionCandidates, ActionFilter actionFilter) {
        super(id, nextActionCandidates, actionFilter);
    }

    @Override
    public final String toString() {
        return "ReturnToAppAction(returnToAppReason=" + returnToAppReason + ")";
    }
}
