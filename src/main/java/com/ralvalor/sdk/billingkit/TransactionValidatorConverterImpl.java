/*
 * Empty implementation of the converter marker; GmsBillingGraph builds one per graph.
 */
package com.ralvalor.sdk.billingkit;

public final class TransactionValidatorConverterImpl implements TransactionValidatorConverter {

}
