/*
 * Rebuilds a FirestoreUserLinker's Stripe transaction queries each time a snapshot of Stripe
 * customer matchings arrives. It collects the matched transaction ids and replaces the
 * registrations stored under key in owner.transactionListeners.
 */
package app.billing.matching

import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.Filter
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot

class StripeTransactionListener(
    private val owner: FirestoreUserLinker,
    private val key: Int,
) : EventListener<QuerySnapshot?> {
    override fun onEvent(value: QuerySnapshot?, error: FirebaseFirestoreException?) {
        val matchings =
            value!!.documents
                .map { it.toObject(FirestoreStripeCustomerMatching::class.java)!!.transactionId }

        // The queries from the previous snapshot for this key are removed first, so each update
        // replaces them instead of adding more.
        owner.transactionListeners[key]?.forEach { it.remove() }

        val listeners = mutableListOf<ListenerRegistration>()
        // The list is stored before it is filled, so a snapshot with no matchings leaves the key
        // mapped to an empty list.
        owner.transactionListeners[key] = listeners
        // Each chunk of up to 30 ids gets its own case 6 TransactionQueryListener on
        // stripe_web_transactions.
        matchings.chunked(30).forEach { group ->
            owner.firestore
                .collection("stripe_web_transactions")
                .where(Filter.inArray("id", group))
                .addSnapshotListener(TransactionQueryListener(owner, 6))
                .also { listeners.add(it) }
        }
    }
}
