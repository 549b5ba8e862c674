/*
 * Gives every test that runs the app the same start and end: the servers are up and the main
 * looper is idled before each test, and after it the process-wide graphs, the base-URL property,
 * the billing hook and the Firebase instances are cleared. Subclasses poll with waitFor, which
 * both checks a condition and drives the paused main looper, and build account state through the
 * app's own managers. linkAValidTransaction needs signInWithAChild or another sign-in first,
 * because linkGooglePlayTransaction reads the current session with !!.
 */
package testsupport

import app.profile.ProfileLoadState
import app.billing.PurchaseManager
import app.server.ServerUrl
import app.shopify.ManagerStatus
import app.util.AppUtils
import app.shopify.AppGraph
import app.shopify.User
import com.android.billingclient.api.BillingTestHook
import com.zalnomex.proto.project.a.app.CustomApplication
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import sollevik.graph.AppInstance

/**
 * Base of the tests that run the program. Robolectric starts a new CustomApplication for every test
 * in one JVM, so the graphs that the app builds once per process are dropped after each test: each
 * test is a new start of the program, against the content servers on this machine (LocalServer).
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @Before
    fun startServers() {
        LocalServer.start()
        ShadowLooper.idleMainLooper()
    }

    /** Runs the main looper until [condition] holds, for at most [seconds]. */
    protected fun waitFor(seconds: Int = 10, condition: () -> Boolean) {
        // The deadline is in wall time, and seconds * 1000L is computed as a Long, so 10 gives
        // 10000 ms.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            // The condition is checked before the deadline, so a condition that holds passes even
            // when checked late; otherwise check throws IllegalStateException("timed out").
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            // Idling runs the main looper's posted work, and the short sleep lets other threads
            // progress between checks.
            Thread.sleep(20)
        }
    }

    /** A parent signed in through the app's login manager, with one child added: the child's id. */
    protected fun signInWithAChild(): String {
        val profiles = CustomApplication.component.childProfileManager
        CustomApplication.component.thirdPartyScope.authManager()
            .dispatchSession(User("parent-" + System.nanoTime(), "p@x.test"), false)
        waitFor { profiles.initializationState.value == ProfileLoadState.INITIALIZED }
        val childId = "kid-" + System.nanoTime()
        // The default profile is replaced by a copy with the new id, and the wait ends once it is
        // the current profile.
        profiles.updateProfile(profiles.defaultProfile, profiles.defaultProfile.copy(id = childId, name = "Kid"))
        waitFor { profiles.currentProfile.value.id == childId }
        return childId
    }

    /**
     * The store's backend links a Google Play transaction to the signed-in parent (Firestore, as the
     * app reads it): [valid] until [expiryTimeMillis]. Only a test's own call makes a parent paid.
     */
    protected fun linkGooglePlayTransaction(token: String, valid: Boolean, expiryTimeMillis: Long) {
        val purchases = AppUtils.getAppScope().storeModule.purchaseManager.value as PurchaseManager
        // Throws NullPointerException when no parent is signed in.
        val userId = purchases.firebaseTransactionManager.almaAuthenticationManager.currentSession!!.id
        val firestore = FirebaseFirestore.getInstance()
        // Two documents keyed by the token: one maps the token to the user, the other holds the
        // transaction with its validity and expiry.
        firestore.collection("android_googleplay_purchase_token_to_user_id").document(token)
            .set(mapOf("userId" to userId, "purchaseToken" to token))
        firestore.collection("android_googleplay_transactions").document(token).set(mapOf(
            "purchaseToken" to token, "valid" to valid, "subscriptionId" to "premium",
            "subscriptionPurchase" to mapOf("expiryTimeMillis" to expiryTimeMillis),
        ))
    }

    /** The signed-in parent pays: a transaction valid for an hour is linked, and access granted. */
    protected fun linkAValidTransaction() {
        // 3_600_000 ms is one hour after now.
        linkGooglePlayTransaction("token-${System.nanoTime()}", true, System.currentTimeMillis() + 3_600_000)
        val purchases = AppUtils.getAppScope().storeModule.purchaseManager.value as PurchaseManager
        // Access counts only once the purchase manager is initialized and reports access.
        waitFor { purchases.status == ManagerStatus.INITIALIZED && purchases.hasAccess() }
    }

    @After
    fun endProcess() {
        // With both cleared, the next test's application builds new graphs.
        AppGraph.instance = null
        AppInstance.instance = null
        // Every start runs as the first one does: the servers are pointed at only once it has begun.
        System.clearProperty(ServerUrl.BASE_URL_PROPERTY)
        BillingTestHook.reset()
        // The Firebase stand-ins are once-per-process too (the signed-in user, the documents and
        // the listeners of this test's graphs).
        for (stub in listOf(FirebaseAuth::class.java, FirebaseFirestore::class.java)) {
            // Reflection sets the static field named instance to null, so each class must declare
            // that field or getDeclaredField throws.
            stub.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }
}
