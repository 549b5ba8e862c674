/*
 * Marker interface with no methods; the billing graph hands out its converter under this type.
 */
package com.ralvalor.sdk.billingkit;

public interface TransactionValidatorConverter {

}
