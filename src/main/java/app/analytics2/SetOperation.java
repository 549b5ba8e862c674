/*
 * Four kinds of update to a set: set, add, remove and toggle.
 */
package app.analytics2;

public enum SetOperation {
    SET, ADD, REMOVE, TOGGLE
}
