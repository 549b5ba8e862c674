/*
 * Two-value switch: either views are highlighted or highlighting is turned off.
 */
package app.analytics2;

public enum HighlightMode {
    HIGHLIGHT_VIEWS, DISABLED
}
