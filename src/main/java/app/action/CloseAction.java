/*
 * Immutable holder of one navigation target string, kept exactly as given.
 */
package app.action;

import app.inapp.event.ActionCandidate;
import filter.ActionFilter;

import java.util.List;

/**
 * Navigates to the page container the navigation graph maps the target to.
 */
public final class CloseAction extends ActionCandidate {

    private final String navigationTarget;

    /**
     * The id, next candidates and filter go to ActionCandidate, and the target is not validated.
     */
    public CloseAction(int id, String navigationTarget, List nextActionCandidates, ActionFilter actionFilter) {
        super(id, nextActionCandidates, actionFilter);
        this.navigationTarget = navigationTarget;
    }

    public String getNavigationTarget() {
        return navigationTarget;
    }
}
