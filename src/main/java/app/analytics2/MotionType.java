/*
 * Says whether something stays in place or moves.
 */
package app.analytics2;

public enum MotionType {
    STATIC, MOVING
}
