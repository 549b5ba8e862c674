/*
 * Returns Firebase's default Firestore instance on each call, and @JvmStatic lets Java call it
 * without INSTANCE.
 */
package app.firebase

import com.google.firebase.firestore.FirebaseFirestore

/** Firebase entry points the app graph is built with. */
object CrashShieldState {

    @JvmStatic
    fun getFirestore(): FirebaseFirestore = FirebaseFirestore.getInstance()
}
