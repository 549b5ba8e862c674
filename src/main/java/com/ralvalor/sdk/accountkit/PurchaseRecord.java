package com.ralvalor.sdk.accountkit;

/**
 * No constructor, so both fields keep their defaults until assigned.
 */
class PurchaseRecord {

    @qa.i_2(name = "is_unlocked") boolean unlocked;
    @qa.i_2(name = "original_transaction_id") String originalTransactionId;
}
