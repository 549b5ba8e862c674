/*
 * Callback pair that signals when some action starts and when it stops.
 */
package app.analytics2;

public interface ActionCallback {
    void onStart();

    void onStop();
}
