/*
 * Moshi model of a purchase's unlock status and its original transaction id.
 */
package com.ralvalor.sdk.accountkit;

class PurchaseRecord {

    @com.squareup.moshi.Json(name = "is_unlocked") boolean unlocked;
    @com.squareup.moshi.Json(name = "original_transaction_id") String originalTransactionId;
}
