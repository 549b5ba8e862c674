/*
 * Moshi model of one feature and its expiry date held as text. AccountStorage builds the JSON
 * adapter for this type.
 */
package com.ralvalor.sdk.accountkit;

class FeatureEntitlement {

    @com.squareup.moshi.Json(name = "feature_id") final String featureId;
    @com.squareup.moshi.Json(name = "feature_expiration_date") final String featureExpirationDate;

    public FeatureEntitlement(String featureId, String featureExpirationDate) {
        this.featureId = featureId;
        this.featureExpirationDate = featureExpirationDate;
    }
}
