/*
 * Holds the terms checkbox view id and the invertCheckbox flag for an Apple registration; both are
 * fixed at construction.
 */
package app.action;

import app.inapp.event.ActionCandidate;
import filter.ActionFilter;

import java.util.List;

/**
 * Registers with a Apple account.
 */
public final class LinkAppleAccountAction extends ActionCandidate {

    private final int checkboxId;
    private final boolean invertCheckbox;

    /**
     * The id, next candidates and filter go to ActionCandidate unchanged.
     */
    public LinkAppleAccountAction(int id, int checkboxId, boolean invertCheckbox, List nextActionCandidates, ActionFilter actionFilter) {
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
