/*
 * On each sign-in change, the account id is stored, empty when nobody is signed in, and sent to
 * the crash reporter, so crashes after a sign-out are not tied to the previous account.
 * recordException forwards a caught throwable as a non-fatal report.
 */
package reporting

import app.billing.matching.AuthListener
import app.ellario.ShopifyLoginManager
import app.shopify.User
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Keeps the crash reporter's user in step with the signed-in account.
 */
class AnalyticsReporter(
    val crashReporter: FirebaseCrashlytics,
    val loginManager: ShopifyLoginManager,
    val appId: String
) {
    var initialized: Boolean = false

    /**
     * The signed-in account id, or an empty string while nobody is signed in.
     */
    var userId: String = ""

    val userListener = object : AuthListener() {
        override fun onAuthChanged(currentUser: User?) {
            // applyUser runs first so that setUserId sends the new id rather than the previous
            // one.
            applyUser(currentUser)
            crashReporter.setUserId(userId)
        }
    }

    fun applyUser(user: User?) {
        userId = user?.id ?: ""
    }

    fun recordException(throwable: Throwable) {
        crashReporter.recordException(throwable)
    }
}
