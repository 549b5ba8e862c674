/*
 * Drives the parent zone under Robolectric. It covers reaching the zone through the launcher's
 * parent gate, the library, the store page with its billing and account flows, a running child
 * timer, and what happens with no child at all. Most tests call signInWithAChildAndLoadTheCatalog
 * and then passTheGate. The first prepares preferences, permission, sign-in and catalog. The
 * second builds the launcher, solves the gate's multiplication question from its text and returns
 * the intent the launcher started. openTheStore registers a product with BillingTestHook, waits
 * for configuration sync, opens the store page from the parent zone and passes it to a check.
 * Background results are awaited with waitFor or with a polling loop.
 */
package com.zalnomex.proto.project.a.parent_zone

import android.Manifest
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.allViews
import androidx.recyclerview.widget.RecyclerView
import app.billing.PurchaseManager
import app.catalog.CatalogStatus
import app.config2.SynchronizationStatus
import app.config2.SynchronizationTrigger
import app.feed.FeedAdapter
import app.observers.TimerState
import app.series.SerieMetadata
import app.shopify.AppGraph
import app.shopify.ManagerStatus
import app.util.AppUtils
import app.tint.resources.ViewUtils
import com.android.billingclient.api.BillingTestHook
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.ralvalor.sdk.accountkit.AccountClient
import com.ralvalor.sdk.accountkit.AccountType
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.parent_zone.library.home_feed.SectionCellView
import com.zalnomex.proto.project.a.app.CustomApplication
import com.zalnomex.proto.project.a.zone_selection.ZoneSelectionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import sollevik.graph.AppInstance
import testsupport.AppTest

/** A signed-in parent passes the parent gate of the zone selection and reaches the parent zone. */
class ParentZoneActivityTest : AppTest() {
    private val component get() = CustomApplication.component
    /**
     * Each word's index is its value, so indexOf turns a word read in the gate's question into a
     * number.
     */
    private val numbers = listOf("zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten")
    /**
     * The pin key ids in digit order, so keys[d] is the key for digit d.
     */
    private val keys = listOf(
        R.id.parent_zone_access_pin_zero, R.id.parent_zone_access_pin_one, R.id.parent_zone_access_pin_two,
        R.id.parent_zone_access_pin_three, R.id.parent_zone_access_pin_four, R.id.parent_zone_access_pin_five,
        R.id.parent_zone_access_pin_six, R.id.parent_zone_access_pin_seven, R.id.parent_zone_access_pin_eight,
        R.id.parent_zone_access_pin_nine
    )

    /**
     * Returns the signed-in child's id, which the timer test uses to address that child's timer.
     */
    private fun signInWithAChildAndLoadTheCatalog(): String {
        val app = RuntimeEnvironment.getApplication()
        // Onboarding done and notifications allowed on an earlier start.
        app.getSharedPreferences("dynamic_screen_screen_on_boarding_storage", Context.MODE_PRIVATE).edit()
            .putBoolean("key.key_on_boarding_complete", true).commit()
        // Notification permission is granted up front, as a user would have on an earlier start.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val childId = signInWithAChild()
        component.catalogManager.forceRefresh()
        waitFor { component.catalogManager.getState().value == CatalogStatus.UPDATED }
        return childId
    }

    /** Opens the gate on the zone selection, answers its question as read, and returns the next screen's intent. */
    private fun passTheGate(titleSeen: (String) -> Unit = {}) = Robolectric.buildActivity(ZoneSelectionActivity::class.java).setup().get().run {
        ShadowLooper.idleMainLooper()
        findViewById<View>(R.id.profile_parent_access).performClick()
        // The titleSeen callback hands the gate's title to the caller before the question is
        // answered.
        titleSeen(findViewById<TextView>(R.id.parent_zone_access_title).text.toString())
        val question = findViewById<TextView>(R.id.parent_zone_access_headline_body).text.toString()
        // For a question containing "of seven times eight", a is seven and b is eight; !! throws
        // if the text has no such phrase.
        val (a, b) = Regex("of (\\w+) times (\\w+)").find(question)!!.destructured
        // Seven times eight gives 7 * 8 = 56.
        val answer = numbers.indexOf(a) * numbers.indexOf(b)
        // Always two keys: 56 types keys[5] and then keys[6], and 6 types keys[0] and then
        // keys[6].
        findViewById<View>(keys[answer / 10]).performClick()
        findViewById<View>(keys[answer % 10]).performClick()
        findViewById<View>(R.id.parent_zone_access_validate).performClick()
        shadowOf(this).nextStartedActivity
    }

    @Test
    @Config(qualifiers = "w1200dp-h4000dp")
    fun theParentAnswersTheGateAndTheLibraryShowsTheSeriesOfTheCatalog() {
        signInWithAChildAndLoadTheCatalog()
        val intent = passTheGate()
        assertEquals(ParentZoneActivity::class.java.name, intent.component!!.className)

        val parentZone = Robolectric.buildActivity(ParentZoneActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val library = parentZone.findViewById<RecyclerView>(R.id.parent_zone_library_recycler_view)
        val rows = (0 until library.childCount).map { library.getChildAt(it) }.filterIsInstance<SectionCellView>()
        // single() throws unless exactly one row is titled "All content".
        val all = rows.single { it.findViewById<TextView>(R.id.library_section_title).text == "All content" }
        val series = (all.findViewById<RecyclerView>(R.id.library_section_recycler).adapter as FeedAdapter).items
        assertEquals(listOf("Moon Tales", "Owl Nights", "Cyclist Trips", "Star Sailors"), series.map { (it as SerieMetadata).title })
    }

    /**
     * Read on each use, and cast to PurchaseManager to reach its status and hasAccess.
     */
    private val purchases get() = AppUtils.getAppScope().storeModule.purchaseManager.value as PurchaseManager

    /** The store placement opened from the parent zone's store icon, once the billing stand-in offers a monthly pass. */
    private fun openTheStore(check: (PageContainerActivity) -> Unit) {
        // A monthly subscription product whose formatted price, 4,99 €, is the text the store page
        // is later expected to show.
        BillingTestHook.addProductDetails(ProductDetails(
            """{"productId":"premium_monthly","type":"subs","subscriptionOfferDetails":[{"offerIdToken":"monthly",""" +
                """"pricingPhases":[{"billingPeriod":"P1M","formattedPrice":"4,99 €","priceAmountMicros":4990000,"priceCurrencyCode":"EUR"}]}]}"""
        ))
        signInWithAChildAndLoadTheCatalog()
        val sync = AppInstance.instance!!.dynamicConfigurationSyncManager.value
        // Any sync already running must end first, so that the SYNCHRONIZED status awaited next
        // comes from the sync triggered here.
        waitFor { sync.status != SynchronizationStatus.SYNCHRONIZING }
        AppInstance.instance!!.configSyncRegistry.value.syncTrigger.sync(SynchronizationTrigger.EXTERNAL)
        waitFor { sync.status == SynchronizationStatus.SYNCHRONIZED }

        val parentZone = Robolectric.buildActivity(ParentZoneActivity::class.java, passTheGate()).setup().get()
        ShadowLooper.idleMainLooper()
        parentZone.findViewById<View>(R.id.store_icon).performClick()
        // The store icon starts PageContainerActivity, which is then built from that intent.
        val intent = shadowOf(parentZone).nextStartedActivity
        assertEquals(PageContainerActivity::class.java.name, intent.component!!.className)
        // use closes the store controller once the check has run.
        Robolectric.buildActivity(PageContainerActivity::class.java, intent).setup().use { store ->
            ShadowLooper.idleMainLooper()
            check(store.get())
        }
    }

    private fun PageContainerActivity.buy() {
        // The id is looked up from its resource name through ViewUtils.parseId.
        findViewById<View>(ViewUtils.parseId("@+id/store_buy_button")).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun theStoreIconShowsThePriceOfTheOfferedProductAndABuyWithNoPurchaseEndsUnpaid() = openTheStore { page ->
        assertEquals("4,99 €", page.findViewById<TextView>(ViewUtils.parseId("@+id/store_price_text")).text.toString())
        page.buy()
        // Waits for the manager to settle before checking that the purchase-less buy gave no
        // access.
        waitFor { purchases.status == ManagerStatus.INITIALIZED }
        assertFalse(purchases.hasAccess())
    }

    @Test
    fun aPurchaseCompletedFromTheStoreGrantsAccess() {
        // The purchase is registered before the store opens, so the buy flow returns it. nanoTime
        // makes the token new on each run.
        BillingTestHook.setFlowPurchase("premium_monthly", Purchase(
            """{"productId":"premium_monthly","purchaseToken":"token-${System.nanoTime()}","acknowledged":false}""", "signature"
        ))
        openTheStore { page ->
            page.buy()
            // Both conditions are awaited together, because access may follow initialization.
            waitFor { purchases.status == ManagerStatus.INITIALIZED && purchases.hasAccess() }
        }
    }

    @Test
    fun theStoreAccountPageRegistersLogsInAfterAWrongPasswordAndResetsThePassword() {
        // The account kit takes its server's address when it is built: the next start is made with the servers pointed at.
        AppGraph.instance = null
        AppInstance.instance = null
        (RuntimeEnvironment.getApplication() as CustomApplication).onCreate()
        openTheStore { store ->
            store.findViewById<View>(ViewUtils.parseId("@+id/store_account_button")).performClick()
            Robolectric.buildActivity(PageContainerActivity::class.java, shadowOf(store).nextStartedActivity).setup().use {
                val page = it.get()
                ShadowLooper.idleMainLooper()
                // The account client is reached through accountDelegate.fourth and read for its
                // state and credentials.
                val account = AppInstance.instance!!.accountDelegate.fourth as AccountClient
                // The page's first ProgressBar; the page is taken to have its answer once this bar
                // is GONE.
                val progress = page.window.decorView.allViews.filterIsInstance<ProgressBar>().first()
                val answered = { progress.visibility == View.GONE }
                fun type(input: String, text: String) = page.findViewById<EditText>(ViewUtils.parseId("@+id/$input")).setText(text)
                // On this host Retrofit hands the account kit's answers over on its own thread (on a device, on the main
                // thread), so the main looper stays still, with no layout pass, until the page has its answer.
                fun tap(button: String, done: () -> Boolean) {
                    // Moves the simulated clock on by a second, so that successive taps are a
                    // second apart.
                    ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
                    page.findViewById<View>(ViewUtils.parseId("@+id/$button")).performClick()
                    // A real-time deadline of 10 seconds; check throws IllegalStateException once
                    // it passes, and the loop polls every 20 ms.
                    val end = System.currentTimeMillis() + 10_000
                    while (!done()) check(System.currentTimeMillis() < end).also { Thread.sleep(20) }
                }
                type("account_email_input", "parent-${System.nanoTime()}@example.com")
                type("account_password_input", "first-secret")
                tap("account_register_button", answered)
                assertEquals(AccountType.Registered, account.accountState.type)
                // Saved so the later logins can be compared against the credentials that
                // registration produced.
                val registered = account.credentials

                type("account_password_input", "wrong-secret")
                tap("account_login_button", answered)
                assertFalse(page.isFinishing)
                // The wrong password leaves the page open and the credentials unchanged.
                assertEquals(registered, account.credentials)

                val sent = page.findViewById<View>(ViewUtils.parseId("@+id/account_reset_sent_text"))
                // The reset is done once its sent text becomes visible, not when the progress bar
                // hides.
                tap("account_reset_button") { sent.visibility == View.VISIBLE }

                type("account_password_input", "first-secret")
                tap("account_login_button") { page.isFinishing }
                // The correct password finishes the page, and the credentials differ from those
                // obtained at registration.
                assertNotEquals(registered, account.credentials)
            }
        }
    }

    @Test
    fun aRunningChildTimerIsNamedByTheGateAndStoppedByTheParentZone() {
        val childId = signInWithAChildAndLoadTheCatalog()
        val timers = component.meldeTroLimitTimerManager
        // A one-minute timer, 60_000 ms, is started and acknowledged before the gate opens.
        timers.startTimer(childId, 60_000)
        timers.acknowledge(childId)
        var title = ""
        val intent = passTheGate { title = it }
        assertEquals("Stop the reading timer", title)

        // Setting up the parent zone is enough to turn the running timer DISABLED.
        Robolectric.buildActivity(ParentZoneActivity::class.java, intent).setup()
        assertEquals(TimerState.DISABLED, timers.getTimerState(childId).value)
    }

    @Test
    fun withoutAChildTheParentZoneSendsBackToTheZoneSelection() {
        // A finish() in onCreate ends the activity before it starts.
        val parentZone = Robolectric.buildActivity(ParentZoneActivity::class.java).create().get()
        val next = shadowOf(parentZone).nextStartedActivity
        assertEquals(ZoneSelectionActivity::class.java.name, next.component!!.className)
        // The default passed here is true, so reading false shows the extra was set to false.
        assertEquals(false, next.getBooleanExtra("start-app-animation-key", true))
        assertTrue(parentZone.isFinishing)
    }
}
