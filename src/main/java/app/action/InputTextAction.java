/*
 * Holds the input key, length limits and error messages that TextChangeWatcher reads on each edit;
 * all are fixed at construction.
 */
package app.action;

import app.inapp.event.ActionCandidate;
import filter.ActionFilter;

import java.util.List;

/**
 * Keeps the text of an edit text in the input store under its key.
 */
public final class InputTextAction extends ActionCandidate {

    private final String inputKey;
    private final int minLength;
    /**
     * A worked case: with minLength 3 and maxLength 0, "ab" is rejected and "abcdefgh" is kept,
     * because 0 turns the upper check off.
     */
    private final int maxLength;
    /**
     * Used as the EditText error, so a null message shows no error at all.
     */
    private final String minLengthError;
    private final String maxLengthError;

    public InputTextAction(int id, String inputKey, int minLength, int maxLength, String minLengthError, String maxLengthError, List nextActionCandidates, ActionFilter actionFilter) {
        super(id, nextActionCandidates, actionFilter);
        this.inputKey = inputKey;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.minLengthError = minLengthError;
        this.maxLengthError = maxLengthError;
    }

    public String getInputKey() {
        return inputKey;
    }

    public int getMinLength() {
        return minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public String getMinLengthError() {
        return minLengthError;
    }

    public String getMaxLengthError() {
        return maxLengthError;
    }
}
