package com.ralvalor.sdk.accountkit;

/**
 * The expiration date stays the String as received, and nothing here parses it.
 */
class FeatureEntitlement {

    @qa.i_2(name = "feature_id") final String featureId;
    @qa.i_2(name = "feature_expiration_date") final String featureExpirationDate;

    public FeatureEntitlement(String featureId, String featureExpirationDate) {
        this.featureId = featureId;
        this.featureExpirationDate = featureExpirationDate;
    }
}
