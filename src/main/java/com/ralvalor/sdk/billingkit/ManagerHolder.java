package com.ralvalor.sdk.billingkit;

/**
 * Holds a reference to the manager.
 */
public final class ManagerHolder {

    public final BillingManagerImpl manager;

    /**
     * Final wrapper around one manager; BillingManagerImpl creates one pointing to itself.
     */
    public ManagerHolder(BillingManagerImpl manager) {
        this.manager = manager;
    }

}
