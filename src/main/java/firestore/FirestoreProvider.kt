/*
 * Forwards each call to FirebaseFirestore.getInstance, giving Java callers a static entry point.
 */
package firestore

import com.google.firebase.firestore.FirebaseFirestore

/**
 * The Firestore instance shared by the repositories.
 */
object FirestoreProvider {
    @JvmStatic
    fun instance(): FirebaseFirestore = FirebaseFirestore.getInstance()
}
