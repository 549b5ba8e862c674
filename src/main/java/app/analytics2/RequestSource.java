/*
 * Tells requests the user started apart from requests made in the background.
 */
package app.analytics2;

public enum RequestSource {
    USER, BACKGROUND
}
