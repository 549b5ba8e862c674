/*
 * Holds a final reference to one BillingManagerImpl, set once at construction.
 */
package com.ralvalor.sdk.billingkit;

/**
 * Reference to the manager.
 */
public final class ManagerRef {

    public final BillingManagerImpl manager;

    public ManagerRef(BillingManagerImpl manager) {
        this.manager = manager;
    }

}
