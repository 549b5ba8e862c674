/*
 * Immutable purchased item: product id, purchase token, quantity and a verified flag; a null id or
 * token is rejected in the constructor.
 */
package com.ralvalor.sdk.billingkit;

import java.util.Objects;
import text.Strings;

public final class PurchasedProduct {

    public final String productId;
    public final String purchaseToken;
    public final int quantity;
    public final boolean verified;

    public PurchasedProduct(String productId, int quantity, String purchaseToken, boolean verified) {
        Objects.requireNonNull(productId);
        Objects.requireNonNull(purchaseToken);

        this.productId = productId;
        this.verified = verified;
        this.purchaseToken = purchaseToken;
        this.quantity = quantity;
    }

    /**
     * The product id is not printed; the quantity and closing brace are passed to
     * Strings.appendWithSuffix, whose result is returned. With no equals override, instances
     * compare by identity.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PurchasedProduct{");
        sb.append("verified:").append(this.verified);
        sb.append(", purchase_token: ").append(this.purchaseToken);
        sb.append(", quantity: ");
        return Strings.appendWithSuffix(sb,"}", this.quantity);
    }

}
