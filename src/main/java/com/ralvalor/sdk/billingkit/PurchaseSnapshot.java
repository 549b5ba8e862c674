/*
 * Immutable record of a sku, a purchase token and a quantity; the constructor rejects a null sku
 * or token.
 */
package com.ralvalor.sdk.billingkit;

import java.util.Objects;


public final class PurchaseSnapshot {

    public final String sku;
    public final String purchaseToken;
    public final int quantity;

    public PurchaseSnapshot(int quantity, String sku, String purchaseToken) {
        Objects.requireNonNull(sku);
        Objects.requireNonNull(purchaseToken);

        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.quantity = quantity;
    }


    /**
     * Equality ignores quantity: snapshots with the same sku and token but quantities 1 and 2 are
     * equal, and hashCode likewise uses only sku and token.
     */
    @Override
    public final boolean equals(Object o) {
        return this == o || (o != null && getClass() == o.getClass() &&
                sku.equals(((PurchaseSnapshot) o).sku) && purchaseToken.equals(((PurchaseSnapshot) o).purchaseToken));
    }

    @Override
    public final int hashCode() {
        return Objects.hash(sku, purchaseToken);
    }
}
