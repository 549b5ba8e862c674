/*
 * Two ways a selection can react: leave it alone, or toggle it.
 */
package app.action;

public enum SelectionChange {
    NOTHING,
    TOGGLE_SELECTED;
}
