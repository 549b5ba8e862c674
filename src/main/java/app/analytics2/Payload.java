package app.analytics2;

/**
 * Subscriber that PurchaseManager registers and unregisters; dispatch is called when the user
 * status changes.
 */
public interface Payload {
    void dispatch();
}
