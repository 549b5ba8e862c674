/*
 * Serializes a purchase snapshot into a compact JSON object whose keys s, t and q hold the sku,
 * purchase token and quantity.
 */
package com.ralvalor.sdk.billingkit;

import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseJsonParser implements VerifiedTransactionParser {

    public final String toJson(PurchaseSnapshot purchaseSnapshot) {
        try {
            JSONObject jsonRoot = new JSONObject();
            jsonRoot.put("s", purchaseSnapshot.sku);
            jsonRoot.put("t", purchaseSnapshot.purchaseToken);
            jsonRoot.put("q", purchaseSnapshot.quantity);
            return jsonRoot.toString();
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked with the cause kept.
            throw new IllegalStateException("Error while converting to JSON.", e);
        }
    }

}
