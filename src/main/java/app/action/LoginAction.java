/*
 * Holds two view ids for a login, one for the e-mail and one for the password. Both are fixed at
 * construction and returned unchanged.
 */
package app.action;

import app.inapp.event.ActionCandidate;
import filter.ActionFilter;

import java.util.List;

/**
 * Logs in with the e-mail and password typed in two views.
 */
public final class LoginAction extends ActionCandidate {

    private final int usernameInputKey;
    private final int passwordInputKey;

    /**
     * The id, next candidates and filter go to ActionCandidate, which takes the next candidates
     * first.
     */
    public LoginAction(int id, int usernameInputKey, int passwordInputKey, List nextActionCandidates, ActionFilter actionFilter) {
        super(id, nextActionCandidates, actionFilter);
        this.usernameInputKey = usernameInputKey;
        this.passwordInputKey = passwordInputKey;
    }

    /**
     * Id of the view holding the e-mail.
     */
    public int getUsernameInputKey() {
        return usernameInputKey;
    }

    /**
     * Id of the view holding the password.
     */
    public int getPasswordInputKey() {
        return passwordInputKey;
    }
}
