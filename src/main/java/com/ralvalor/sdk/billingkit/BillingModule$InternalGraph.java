/*
 * Dependency graph handing out the store billing manager, transaction converter and parser; @Keep
 * keeps these getters through code shrinking.
 */
package com.ralvalor.sdk.billingkit;

import androidx.annotation.Keep;

public interface BillingModule$InternalGraph {

    @Keep
    StoreBillingManager getStoreBillingManager();

    @Keep
    TransactionValidatorConverter getTransactionValidatorConverter();

    @Keep
    VerifiedTransactionParser getVerifiedTransactionParser();

}
