package com.ralvalor.sdk.billingkit;

/**
 * Receives the consumed token together with a success flag for that request.
 */
public interface ConsumeListener {

    /**
     * Triggered when a consume operation has been complete.
     *
     * @param purchaseToken Product purchase token to be consumed.
     */
    void onConsumed(String purchaseToken, boolean success);

}
