package app.bootstrap

import android.os.Handler
import android.os.HandlerThread
import android.os.StatFs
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
import java.util.Arrays
import java.util.ServiceConfigurationError
import java.util.ServiceLoader

// Builds the dependency chosen by the selector.
internal class AppDependencyFactory(private val selector: Int) : () -> Any {
    /**
     * Selectors above 25, or below 0, fall through to the ServiceLoader branch.
     */
    override fun invoke(): Any = when (selector) {
        0 -> AppGraph.graph.getAnalyticsComponent()
        1 -> AppGraph.graph.purchaseManager.value
        2 -> AppGraph.graph.run { PurchaseManager(billingKit as e_2, userLinker.value, purchaseSyncHelper.value, partnerSubscriptionSync.value, purchaseStore.value, Clock(14)) }
        3 -> AppGraph.graph.run { FirestoreUserLinker(getAnalyticsComponent(), firestore as FirebaseFirestore) }
        4 -> AppGraph.graph.run { PurchaseSyncHelper(getAnalyticsComponent(), billingKit as e_2, firestore as FirebaseFirestore) }
        5 -> AppGraph.graph.run { PartnerSubscriptionSync(getAnalyticsComponent(), firestore as FirebaseFirestore) }
        6 -> NavigationState()
        7 -> ConfigProvider(ConfigBuilder(AppUtils.getAppScope().getApplication(), AppUtils.getAppScope().getMessagingService()))
        8 -> AppUiState(AppUtils.getAppScope().getApplication(), ResultHandlers(0))
        9 -> TimeManager()
        10 -> {
            // Every call starts another HandlerThread, and the returned Handler posts onto that
            // thread's looper.
            val thread = HandlerThread("worker-thread-app-scope").apply { start() }
            Handler(thread.looper)
        }
        11 -> AgeCalculator(EventRelay())
        12 -> CurrentSectionManager()
        13 -> ChildProfileViewModel().apply { liveData = F() }
        14 -> SamplePlayerBinder(AppUtils.getAppScope().getDynamicLinks().value)
        15 -> {
            // Disk cache sized at 2% of its volume, kept between 10 MB and 250 MB
            val fsProvider = Eb.n_2.a
            val dispatcher = gb.P_2.a
            val cacheOptions = nb.d_2.c
            val cacheDirectory = Eb.n_2.b.e("coil3_disk_cache")
            // Example: a 64 GB volume gives 1.28 GB, capped to 250 MB; a 200 MB volume gives 4 MB,
            // raised to 10 MB.
            val cacheSize = try {
                // The directory is created before StatFs reads it, because StatFs needs an
                // existing path.
                val directory = cacheDirectory.f().apply { mkdir() }
                val path = directory.absolutePath
                val stats = StatFs(path)
                // This is the volume's total size, not its free space.
                val totalSpace = stats.blockCountLong * stats.blockSizeLong
                (totalSpace * 0.02).toLong().coerceIn(10485760L, 262144000L)
            } catch (e: Exception) {
                // Used when creating the directory or reading its volume stats throws.
                10485760L // 10MB fallback
            }
            g1.i_2(cacheSize, fsProvider, cacheDirectory, cacheOptions)
        }
        16 -> FocusController(0)
        17 -> AgeCalculator(EventRelay())
        18 -> EpisodeLockedPresenter()
        19 -> NoOpLogger
        20 -> p1.b_2(qb.y_2())
        21 -> AgeCalculator(EventRelay())
        22 -> StateStore()
        23 -> AgeCalculator(EventRelay())
        24 -> FocusController(1)
        25 -> {
            // Any failure while building the handler list is rethrown as
            // ServiceConfigurationError, the same error ServiceLoader raises.
            val iterator = try {
                val callHandlers = arrayOf(p1.d_2())
                Arrays.asList(*callHandlers).iterator()
            } catch (e: Throwable) {
                throw ServiceConfigurationError(e.message, e)
            }
            p4.c_2.q(eb.r.f(eb.n_2.a(iterator)))
        }
        else -> {
            // Looks up implementations with the class loader that loaded the service interface.
            val pluginServices = ServiceLoader.load(u1.b_2::class.java, u1.b_2::class.java.classLoader)
            val iterator = pluginServices.iterator()
            val list = eb.r.f(eb.n_2.a(iterator))
            p4.c_2.q(list)
        }
    }
}
