/*
 * Acts as a zero-argument provider that maps an integer selector to an object, drawing on the
 * AppGraph singleton and the app scope from AppUtils. Selectors 0 and 1 read existing graph state,
 * and 19 returns the NoOpLogger object. The other listed selectors construct a new instance on
 * each invoke call, so repeated calls never share those objects.
 */
package app.bootstrap

import android.os.Handler
import android.os.HandlerThread
import androidx.lifecycle.MutableLiveData as F
import app.billing.PurchaseManager
import app.billing.matching.FirestoreUserLinker
import app.billing.matching.PartnerSubscriptionSync
import app.billing.matching.PurchaseSyncHelper
import app.child.screens.FocusController
import app.childprofile.avatar.ChildProfileViewModel
import addon.Clock
import app.config.ConfigBuilder
import app.config.ConfigProvider
import app.util.AppUtils
import app.di.ResultHandlers
import app.navigation.NavigationState
import app.network.NoOpLogger
import app.player.SamplePlayerBinder
import app.profile.AgeCalculator
import app.profile.CalendarDelegate as EventRelay
import sections.CurrentSectionManager
import app.shopify.AppGraph
import app.state.StateStore
import time.TimeManager
import app.ui.AppUiState
import com.google.firebase.firestore.FirebaseFirestore
import com.ralvalor.sdk.billingkit.BillingManager as e_2
import telvero.EpisodeLockedPresenter

// Builds the dependency chosen by the selector.
internal class AppDependencyFactory(private val selector: Int) : () -> Any {
    /**
     * Only the listed selectors build anything; 15, 20 and every other value reach the empty else
     * branch, which yields Unit.
     */
    override fun invoke(): Any = when (selector) {
        0 -> AppGraph.graph.getAnalyticsComponent()
        // Reads the graph's held purchaseManager value, whereas selector 2 builds a separate
        // PurchaseManager from the graph's parts.
        1 -> AppGraph.graph.purchaseManager.value
        // The casts throw ClassCastException if the graph's billingKit or firestore is not of the
        // expected type.
        2 -> AppGraph.graph.run { PurchaseManager(billingKit as e_2, userLinker.value, purchaseSyncHelper.value, partnerSubscriptionSync.value, purchaseStore.value, Clock(14)) }
        3 -> AppGraph.graph.run { FirestoreUserLinker(getAnalyticsComponent(), firestore as FirebaseFirestore) }
        4 -> AppGraph.graph.run { PurchaseSyncHelper(getAnalyticsComponent(), billingKit as e_2, firestore as FirebaseFirestore) }
        5 -> AppGraph.graph.run { PartnerSubscriptionSync(getAnalyticsComponent(), firestore as FirebaseFirestore) }
        6 -> NavigationState()
        7 -> ConfigProvider(ConfigBuilder(AppUtils.getAppScope().getApplication(), AppUtils.getAppScope().getMessagingService()))
        8 -> AppUiState(AppUtils.getAppScope().getApplication(), ResultHandlers(0))
        9 -> TimeManager()
        10 -> {
            // Each call starts a new named HandlerThread. start() must run before looper is read,
            // since a thread that is not alive yields no looper for the Handler.
            val thread = HandlerThread("worker-thread-app-scope").apply { start() }
            Handler(thread.looper)
        }
        // Selectors 11, 17, 21 and 23 each return a new AgeCalculator with its own EventRelay.
        11 -> AgeCalculator(EventRelay())
        12 -> CurrentSectionManager()
        // Gives the new view model a fresh, empty MutableLiveData.
        13 -> ChildProfileViewModel().apply { liveData = F() }
        // The dynamic-links value is read at call time, not cached.
        14 -> SamplePlayerBinder(AppUtils.getAppScope().getDynamicLinks().value)
        16 -> FocusController(0)
        17 -> AgeCalculator(EventRelay())
        18 -> EpisodeLockedPresenter()
        19 -> NoOpLogger
        21 -> AgeCalculator(EventRelay())
        22 -> StateStore()
        23 -> AgeCalculator(EventRelay())
        24 -> FocusController(1)
        else -> {
        }
    }
}
