/*
 * Holds the terms checkbox view id and the invertCheckbox flag for a Facebook registration; both
 * are fixed at construction.
 */
package app.action;

import app.inapp.event.ActionCandidate;
import filter.ActionFilter;

import java.util.List;

/**
 * Registers with a Facebook account.
 */
public final class LinkFacebookAccountAction extends ActionCandidate {

    private final int checkboxId;
    private final boolean invertCheckbox;

    /**
     * The id, next candidates and filter go to ActionCandidate unchanged.
     */
    public LinkFacebookAccountAction(int id, int checkboxId, boolean invertCheckbox, List nextActionCandidates, ActionFilter actionFilter) {
        super(id, nextActionCandidates, actionFilter);
        this.checkboxId = checkboxId;
        this.invertCheckbox = invertCheckbox;
    }

    /**
     * Id of the terms acceptance checkbox.
     */
    public int getCheckboxId() {
        return checkboxId;
    }

    public boolean getInvertCheckbox() {
        return invertCheckbox;
    }
}
