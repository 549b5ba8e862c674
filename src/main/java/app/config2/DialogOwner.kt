/*
 * Coordinates the dynamic configuration sync. synchronize marks the status SYNCHRONIZING and
 * queues a task on the executor, and postResult loads the stored configuration. When the billing
 * manager is ready, onInitialized queries product details for the configuration's SKUs, and
 * reportState posts the final status to the main thread. Every status change goes through
 * setStatus, which notifies each registered ConfigChangeCallback.
 */
package app.config2

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import app.inapp.context.DrawableLoader
import app.manifest.AppManifestManager
import app.navigation.DynamicConfiguration
import app.network.NetworkManager
import app.sollevik.pagecontainer.ConfigChangeCallback
import appversion.ApplicationVersionManager
import com.ralvalor.sdk.billingkit.BillingManager
import com.ralvalor.sdk.billingkit.ProductDetailsListener
import debug.DebugParamsHolder
import java.util.UUID
import java.util.concurrent.ExecutorService
import token.ApplicationTokenManager

/**
 * The dynamic configuration synchronization: each [synchronize] runs a [SynchronizationTask] on
 * [executor], which fetches the configuration into [drawableLoader]'s folder; the outcome is
 * reported on the main thread by a [SynchronizationResultTask].
 */
internal class DialogOwner(
    context: Context,
    val drawableLoader: DrawableLoader,
    val configLoader: BillingManager,
    val appManifestManager: AppManifestManager,
    val debugParamsHolder: DebugParamsHolder,
    val networkManager: NetworkManager,
    val tokenManager: ApplicationTokenManager,
    val versionManager: ApplicationVersionManager,
    val isDevelopment: Boolean,
    val ipcBinderStub: ConfigurationLoadingEvents,
    private val executor: ExecutorService,
) : DynamicConfigSyncManager {

  companion object {
    /** Minimum time between two FOREGROUND synchronizations. */
    const val defaultDelay: Long = 60 * 60 * 1000L
  }

  /** The time the last synchronization cycle ended, read from [prefs] once ([flag]). */
  class PrefsState(val prefs: SharedPreferences) {
    var timestamp: Long = -1
    var flag: Boolean = false
  }

  class Connectivity(private val context: Context) {
    @Suppress("DEPRECATION")
    val isOnline: Boolean
      get() {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Returns false both when there is no active network and when the active one is not
        // connected.
        return manager.activeNetworkInfo?.isConnected == true
      }
  }

  val prefsState =
      PrefsState(context.getSharedPreferences("dynamic_configuration_synchronization_storage", Context.MODE_PRIVATE))
  val connectivity = Connectivity(context)
  /**
   * Bound to the main looper, so reportState's status updates and listener calls run on the main
   * thread.
   */
  val handler = Handler(Looper.getMainLooper())
  private val listeners = mutableListOf<ConfigChangeCallback>()

  override var status: SynchronizationStatus = SynchronizationStatus.NOT_SYNCHRONIZED
    private set

  override val dynamicConfiguration: DynamicConfiguration?
    get() = drawableLoader.senary as DynamicConfiguration?

  override fun addListener(listener: ConfigChangeCallback) {
    listeners.add(listener)
  }

  override fun removeListener(listener: ConfigChangeCallback) {
    listeners.remove(listener)
  }

  override fun synchronize(from: SynchronizationTrigger) {
    // The status changes on the caller's thread before the task is queued, so listeners see
    // SYNCHRONIZING at once.
    setStatus(SynchronizationStatus.SYNCHRONIZING)
    // Each call queues its own task with a fresh random attempt id and the current start time.
    // Calls are never merged.
    executor.execute(
        SynchronizationTask(this, from, UUID.randomUUID().toString(), System.currentTimeMillis()))
  }

  /** Loads the stored configuration, so the result posted at the end of the cycle sees it. */
  fun postResult(loadAttemptId: String, startTimeMillis: Long) {
    // The attempt id and start time are not used here.
    drawableLoader.loadConfiguration()
  }

  /**
   * The billing manager is ready: the details of the products that the loaded configuration's
   * page containers sell are fetched, then the configuration can be used.
   */
  fun onInitialized() {
    // Every String in each page container's flags counts as a SKU, and duplicates are dropped.
    // With no configuration the list is empty.
    val skus = dynamicConfiguration?.pageContainerUuidsToPageContainer?.values.orEmpty()
        .flatMap { it.flags.filterIsInstance<String>() }.distinct()
    // Success and failure both end in SYNCHRONIZED, so a failed product query never holds the
    // configuration back.
    configLoader.queryProductDetails(skus, object : ProductDetailsListener {
      override fun onProductDetails(productDetails: ArrayList<*>, unknownProducts: ArrayList<*>) =
          reportState(SynchronizationStatus.SYNCHRONIZED.ordinal)

      override fun onFailure() = reportState(SynchronizationStatus.SYNCHRONIZED.ordinal)
    })
  }

  /** [state] is a [SynchronizationStatus] ordinal. */
  fun reportState(state: Int) {
    // The ordinal indexes values(), so 2 gives SYNCHRONIZED. An ordinal outside 0..3 throws when
    // the posted block runs.
    handler.post { setStatus(SynchronizationStatus.values()[state]) }
  }

  private fun setStatus(newStatus: SynchronizationStatus) {
    status = newStatus
    // Iterates over a copy, so a listener may add or remove listeners from inside onStatusChanged.
    for (listener in listeners.toList()) {
      listener.onStatusChanged(newStatus)
    }
  }
}
