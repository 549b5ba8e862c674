/*
 * Immutable holder of the e-mail view id, the password view id, the checkbox id and the
 * invertCheckbox flag for a registration. The fields are fixed at construction, and each getter
 * returns its field unchanged.
 */
package action;

import app.inapp.event.ActionCandidate;
import filter.ActionFilter;

import java.util.List;

/**
 * Registers with the e-mail and password typed in two views.
 */
public final class LinkAccountAction extends ActionCandidate {

    private final int emailInputKey;
    private final int passwordInputKey;
    private final int checkboxId;
    private final boolean invertCheckbox;

    /**
     * The base constructor takes the next candidates before the filter, the reverse of this
     * parameter list's tail, so the arguments are reordered when passed on. The raw List is
     * accepted without element checks.
     */
    public LinkAccountAction(int id, int emailInputKey, int passwordInputKey, int checkboxId, boolean invertCheckbox,
                             List nextActionCandidates, ActionFilter actionFilter) {
        super(id, nextActionCandidates, actionFilter);
        this.emailInputKey = emailInputKey;
        this.passwordInputKey = passwordInputKey;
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
     * Id of the view holding the password.
     */
    public int getPasswordInputKey() {
        return passwordInputKey;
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
