/*
 * Reports whether the purchase backend is ready, connected and supported, checks a list of
 * purchases, and manages Payload subscribers.
 */
package app.analytics2;

import java.util.List;

public interface PurchaseManager {

    boolean isConnected();

    boolean isPurchased(List purchases);

    boolean isReady();

    boolean isSupported();

    void register(Payload subscriber);

    void unregister(Payload subscriber);
}
