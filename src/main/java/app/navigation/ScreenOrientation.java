/*
 * Allowed screen orientations: landscape only, portrait only, or both.
 */
package app.navigation;

public enum ScreenOrientation {
    LANDSCAPE, PORTRAIT, BOTH
}
