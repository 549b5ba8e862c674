/*
 * Enumerates three permission outcomes: PERMISSION_GRANTED, PERMISSION_DENIED and ALWAYS.
 */
package app.action;

public enum PermissionResult {
    PERMISSION_GRANTED,
    PERMISSION_DENIED,
    ALWAYS
}
