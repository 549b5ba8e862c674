/*
 * Marker interface with no methods, implemented by PurchaseJsonParser and handed out by the
 * billing graph.
 */
package com.ralvalor.sdk.billingkit;

public interface VerifiedTransactionParser {

}
