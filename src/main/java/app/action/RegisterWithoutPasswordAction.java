/*
 * Like LinkAccountAction without a password view. It holds the e-mail view id, the terms checkbox
 * id and the invertCheckbox flag, all fixed at construction.
 */
package app.action;

import app.inapp.event.ActionCandidate;
import filter.ActionFilter;

import java.util.List;

/**
 * Registers with an e-mail only.
 */
public final class RegisterWithoutPasswordAction extends ActionCandidate {

    private final int emailInputKey;
    private final int checkboxId;
    private final boolean invertCheckbox;

    /**
     * The base constructor takes the next candidates before the filter, so these two arguments are
     * passed on reordered.
     */
    public RegisterWithoutPasswordAction(int id, int emailInputKey, int checkboxId, boolean invertCheckbox, List nextActionCandidates, ActionFilter actionFilter) {
        super(id, nextActionCandidates, actionFilter);
        this.emailInputKey = emailInputKey;
        this.checkboxId = checkboxId;
        this.invertCheckbox = invertCheckbox;
    }

    /**
     * Id of the view holding the e-mail.
     */
    public int getEmailInputKey() {
        return emailInputKey;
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
