/*
 * Handles Firestore snapshot updates for billing queries, and caseIndex picks how each snapshot is
 * read and which owner type is expected. Cases 0 to 2 read user matching documents. They remove
 * the owner's earlier transaction queries and register new chunked in-array queries, each watched
 * by this class with case 4, 3 or 5. Cases 3 to 6 turn transaction documents into
 * FirebaseTransaction entries in one owner list per source and then call unsubscribeAll. Any other
 * index copies the first document's partner status to a PartnerSubscriptionSync owner and notifies
 * its pending callbacks.
 */
package app.billing.matching

import app.billing.dates.DateFormats
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.Filter
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import app.callbacks.Callbacks

class TransactionQueryListener(
    private val owner: Any,
    private val caseIndex: Int,
) : EventListener<QuerySnapshot?> {
    /** A snapshot holds the latest state of its transactions: their earlier entries go before its valid ones are added. */
    private fun ArrayList<FirebaseTransaction>.dropEarlierEntries(snapshot: QuerySnapshot, idField: String) =
        removeAll { entry -> snapshot.documents.any { it.get(idField) == entry.transactionId } }

    override fun onEvent(value: QuerySnapshot?, error: FirebaseFirestoreException?) {
        // The index also fixes the cast applied to owner, so a listener built with the other owner
        // type fails with ClassCastException.
        when (caseIndex) {
            0 -> {
                // Here value!! expects a snapshot to be present, while cases 3 to 6 simply return
                // when it is null.
                val matchings =
                    value!!
                        .documents
                        .map { it.toObject(FirestoreGiftCardV1UserMatching::class.java)!!.transactionId }

                val owner = (owner as FirestoreUserLinker)
                // The previous matching snapshot's gift card queries are removed before new ones
                // are registered, so only the latest set stays live.
                owner.pendingLinks.forEach { it.remove() }
                // Firestore "in" filters accept at most 30 values per query
                matchings.chunked(30).forEach { group ->
                    val listener = owner.firestore
                        .collection("v1_gift_card_transactions")
                        .where(Filter.inArray("transactionId", group))
                        .addSnapshotListener(TransactionQueryListener(owner, 4))

                    // Each registration is kept so that the next matching snapshot can remove it.
                    owner.pendingLinks.add(listener)
                }
            }

            // iOS follows the same flow on original transaction ids. For example, 65 ids become
            // queries of 30, 30 and 5, each watched by a case 3 listener.
            1 -> {
                val matchings =
                    value!!
                        .documents
                        .map { it.toObject(FirestoreIosUserMatching::class.java)!!.originalTransactionId }

                val owner = (owner as FirestoreUserLinker)
                owner.pendingGroups.forEach { it.remove() }
                matchings.chunked(30).forEach { group ->
                    val listener = owner.firestore
                        .collection("ios_appstore_transactions")
                        .where(Filter.inArray("originalTransactionId", group))
                        .addSnapshotListener(TransactionQueryListener(owner, 3))

                    owner.pendingGroups.add(listener)
                }
            }

            2 -> {
                val matchings =
                    value!!
                        .documents
                        .map { it.toObject(FirestoreAndroidUserMatching::class.java)!!.purchaseToken }

                val owner = (owner as FirestoreUserLinker)
                // Android purchase tokens use the same remove-then-requery flow, with pendingIds
                // holding the registrations and case 5 reading the results.
                owner.pendingIds.forEach { it.remove() }
                matchings.chunked(30).forEach { group ->
                    val listener = owner.firestore
                        .collection("android_googleplay_transactions")
                        .where(Filter.inArray("purchaseToken", group))
                        .addSnapshotListener(TransactionQueryListener(owner, 5))

                    owner.pendingIds.add(listener)
                }
            }

            3 -> {
                // A null snapshot ends handling here. Only valid documents become entries, but
                // invalid ones still count for dropEarlierEntries below.
                val transactions =
                    (value ?: return).documents
                        .map { it.toObject(IosTransaction::class.java)!! }
                        .filter { it.isValid }

                val owner = (owner as FirestoreUserLinker)
                // Suppose the snapshot has valid A and invalid B, and the list holds A, B and C.
                // The call leaves C and the loop re-adds A, so B is gone while entries from other
                // chunks stay.
                owner.pendingOwners.dropEarlierEntries(value, "originalTransactionId")
                // The expiry is read from the nested decoded payload, and a missing level throws
                // at !!.
                transactions.map {
                    owner.pendingOwners.add(
                        FirebaseTransaction(
                            id = it.originalTransactionId,
                            expiration =
                            it.originalJSONObject!!.decodedPayload!!.data!!.transaction!!
                                .expiresDate,
                            productName = it.getProductName(),
                        ),
                    )
                }

                // This runs after every update of this source, even one that added no entries.
                owner.unsubscribeAll()
            }

            4 -> {
                val transactions =
                    (value ?: return).documents
                        .map { it.toObject(GiftCardV1Transaction::class.java)!! }

                // Gift card documents have no valid filter, so every one becomes an entry.
                val owner = (owner as FirestoreUserLinker)
                owner.pendingRequests.dropEarlierEntries(value, "transactionId")
                transactions.map {
                    // The stored string is parsed with DateFormats.iso8601, and its time value
                    // becomes the expiration.
                    val date = DateFormats.iso8601.parse(it.expirationDate)!!

                    owner.pendingRequests.add(
                        FirebaseTransaction(
                            id = it.transactionId,
                            expiration = date.time,
                            productName = it.productName,
                        ),
                    )
                }

                owner.unsubscribeAll()
            }

            5 -> {
                val transactions =
                    (value ?: return).documents
                        .map { it.toObject(AndroidTransaction::class.java)!! }
                        .filter { it.isValid }

                val owner = (owner as FirestoreUserLinker)
                owner.pendingTokens.dropEarlierEntries(value, "purchaseToken")
                // The Android expiry is used as stored in expiryTimeMillis, and a document without
                // subscriptionPurchase throws.
                transactions.map {
                    owner.pendingTokens.add(
                        FirebaseTransaction(
                            id = it.purchaseToken,
                            expiration = it.subscriptionPurchase!!.expiresDate,
                            productName = it.productName,
                        ),
                    )
                }

                owner.unsubscribeAll()
            }

            6 -> // stripeWebTransactions:
            {
                // A Stripe document must be valid and have a nonzero currentPeriodEnd. A missing
                // nested object throws inside the filter.
                val transactions =
                    (value ?: return).documents
                        .map { it.toObject(StripeWebTransaction::class.java)!! }
                        .filter { it.isValid }
                        .filter { it.originalJSONObject!!.data!!.transactionObject!!.currentPeriodEnd != 0L }

                val owner = (owner as FirestoreUserLinker)
                owner.pendingSubscriptions.dropEarlierEntries(value, "id")
                // currentPeriodEnd is multiplied by 1000 to match the millisecond unit of
                // expiryTimeMillis, so 1700000000 becomes 1700000000000.
                transactions.map {
                    owner.pendingSubscriptions.add(
                        FirebaseTransaction(
                            id = it.id,
                            expiration =
                            it.originalJSONObject!!.data!!.transactionObject!!.currentPeriodEnd * 1000,
                            productName = it.getProductName(),
                        ),
                    )
                }

                owner.unsubscribeAll()
            }

            else -> {
                // Only the first document is read, and an empty snapshot leaves status and the
                // callbacks untouched.
                if (value!!.documents.isNotEmpty()) {
                    val message = value.documents.first()
                    owner as PartnerSubscriptionSync
                    owner.status =
                        message.toObject(PartnerUserStatusDto::class.java)!!.toPartnerUserStatus()

                    // Each pending callback is notified only after status has been assigned.
                    owner.pendingCallbacks.forEach { Callbacks.notify(it) }
                }
            }
        }
    }
}
