/*
 * Serves several unrelated roles through one class whose six untyped fields are given different
 * meanings by each constructor. The roles are downloading and caching remote vector drawables,
 * tracking image loads for page actions, reading a dynamic configuration file from app storage,
 * and driving a billing purchase flow with observer registration. Each method casts the fields to
 * the types of one role, so it works only on an instance built by the matching constructor;
 * otherwise the cast throws ClassCastException. Loads check a url-to-path map first and, on a
 * miss, post a download operation to a worker thread's Handler, while applyAction routes each
 * source of an ImageAction through another ImageLoader after recording a tracked start.
 */
package app.inapp.context

import actions.ImageAction
import app.action.UrlSource
import android.app.Activity
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import app.config4.BaseConfig
import com.google.firebase.messaging.r
import com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file.DynamicConfigurationSynchronizationStorageFile.DynamicConfigurationFolderDoesNotExistException
import com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file.DynamicConfigurationSynchronizationStorageFile.DynamicConfigurationParsingException
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView
import com.ralvalor.sdk.billingkit.BillingManager
import com.ralvalor.sdk.billingkit.StoreListener
import debugging.DebugManager
import drawables.AssetStore
import enums.EnumOrdinals
import factories.SimpleFactory
import flow.FlowListener
import handlers.ImageDownloadHandler
import app.analytics2.ImageLoadListener as DrawableCallback
import app.analytics2.ImageLoader
import app.analytics2.DataSource as LoadSource
import imaging.PurchaseCallback
import lazies.Lazies
import logging.Logger
import mainthread.MainThreadPost
import maps.Maps
import network.NetworkManager
import operations.Operation
import parsing.DynamicConfigurationParser
import purchase.PurchaseFlow
import purchasecallbacks.PurchaseCallbackWrapper
import results.FailureResult
import results.SuccessResult
import scopes.AppScope
import screens.PurchaseObserver
import storeupdates.StoreUpdateListener
import text.Strings
import app.font.request.TaskRunnable
import threads.WorkerThread
import time.TimeManager
import app.meldetro.timer.RalraLorDelegate
import app.zenrira.LoaderInfo
import tracking.PerformanceTracker
import uuid.UuidManager
import verification.PurchaseVerifier
import versions.SdkVersionManager
import workerthread.WorkerThreadManager
import zip.ZipManager
import zoneproviders.ZoneDelegateFactory
import zones.ParentZoneAccessDelegate
import java.io.File
import java.util.HashMap

class DrawableLoader : ImageLoader {
    /**
     * Fields are typed Any? and take their meaning from whichever constructor ran. In the download
     * role primary is BaseConfig, secondary MainThreadPost and tertiary NetworkManager. In the
     * tracking role primary is the PerformanceTracker, secondary the delegate ImageLoader and
     * tertiary the page container uuid.
     */
    @JvmField
    val primary: Any?

    @JvmField
    val secondary: Any?

    @JvmField
    val tertiary: Any?

    @JvmField
    var quaternary: Any? = null

    /**
     * In the billing methods quinary is the mutable observer list; in the download role it is the
     * worker thread that runs downloads.
     */
    @JvmField
    var quinary: Any? = null

    /**
     * senary varies most: the url-to-path cache for downloads, LoaderInfo for tracking, the parsed
     * configuration for the storage role (null until loaded and after deletion), and the
     * StoreListener that the observer methods register with billing.
     */
    @JvmField
    var senary: Any? = null

    /**
     * Assigns the three collaborators first, then creates the lazies, which are handed this
     * instance.
     */
    constructor(
        appScope: AppScope,
        parentZoneAccessDelegate: ParentZoneAccessDelegate,
        ralraLorDelegate: RalraLorDelegate
    ) {
        primary = appScope
        secondary = parentZoneAccessDelegate
        tertiary = ralraLorDelegate
        quaternary = Lazies.of(ZoneDelegateFactory(this, 0))
        quinary = Lazies.of(ZoneDelegateFactory(this, 1))
        senary = Lazies.of(SimpleFactory(22))
    }

    /**
     * Storage role: secondary is the app files directory that rootFolder builds on and tertiary
     * the parser used by loadConfiguration; senary stays null until a configuration is parsed.
     */
    internal constructor(
        debugManager: DebugManager,
        internalStorageApplicationFilesDir: File,
        dynamicConfigurationParserManager: DynamicConfigurationParser,
        sdkVersionManager: SdkVersionManager,
        zipManager: ZipManager
    ) {
        primary = debugManager
        secondary = internalStorageApplicationFilesDir
        tertiary = dynamicConfigurationParserManager
        quaternary = sdkVersionManager
        quinary = zipManager
    }

    /**
     * Tracking role used by applyAction; the LoaderInfo in senary carries the same name and
     * version strings that getName and getVersion return.
     */
    constructor(
        distantAssetPerformanceTrackingManager: PerformanceTracker,
        imageLoader: DrawableLoader,
        pageContainerUuid: String,
        timeManager: TimeManager,
        uuidManager: UuidManager
    ) {
        primary = distantAssetPerformanceTrackingManager
        secondary = imageLoader
        tertiary = pageContainerUuid
        quaternary = timeManager
        quinary = uuidManager
        senary = LoaderInfo("internal_sdk_drawable_loader", "ds_3.04.00")
    }

    /**
     * Download role: the AssetStore decodes and displays cached files, a named worker thread is
     * created for this instance, and senary starts as an empty map from url to local file path.
     */
    constructor(
        baseConfig: BaseConfig,
        mainThreadPost: MainThreadPost,
        networkManager: NetworkManager,
        workerThreadManager: WorkerThreadManager
    ) {
        primary = baseConfig
        secondary = mainThreadPost
        tertiary = networkManager
        val application = baseConfig.application
        quaternary = AssetStore(application, 16)
        quinary = WorkerThreadManager.create("action_executor_vector_drawable_downloader")
        senary = HashMap<Any?, Any?>()
    }

    /**
     * Assigns the six fields exactly as passed. The billing methods rely on this form, expecting a
     * BillingManager in primary, a PurchaseVerifier in tertiary, a mutable observer list in
     * quinary and a StoreListener in senary.
     */
    constructor(
        primary: Any?,
        secondary: Any?,
        tertiary: Any?,
        quaternary: Any?,
        quinary: Any?,
        senary: Any?
    ) {
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
        this.quaternary = quaternary
        this.quinary = quinary
        this.senary = senary
    }

    fun purchase(activity: Activity, sku: String, direct: Boolean, callback: PurchaseCallback) {
        // The private extension reads the manager's connectionState. The value 4 is treated as no
        // store service reachable, so the method logs, shows a short toast and reports failure to
        // the callback without starting any flow.
        if ((primary as BillingManager).initializationState() == 4) {
            Logger.error(
                "Acme",
                "GMS or HMS not available. AppKits SolleVik BillingKit. Please check you are logged on the PlayStore (GMS) or AppGallery (HMS). Failed to buy sku: \"" +
                    sku + "\""
            )
            Toast.makeText(activity, "GMS or HMS not available", Toast.LENGTH_SHORT).show()
            callback.notifyFailure()
            return
        }
        // A direct purchase hands the caller's callback straight to the flow; otherwise the
        // callback is wrapped together with this loader and the sku.
        val listener: PurchaseCallback = if (direct) callback else PurchaseCallbackWrapper(13, this, sku, callback, false)
        val flow = PurchaseFlow(primary as BillingManager, sku, direct, tertiary as PurchaseVerifier, listener)
        val billing = flow.billing as BillingManager
        // The flow's listener is registered on the billing manager before the purchase is
        // launched, so it is already attached when the flow starts reporting.
        billing.addFlowListener(flow.listener as FlowListener)
        billing.purchase(activity, flow.sku as String)
    }

    /**
     * The premium pass offer: no store that this build's billing reaches sells one, so the offer
     * ends unpaid and [callback] is told of the failure.
     */
    fun showOffer(callback: app.analytics2.ActionCallback) {
        callback.onStart()
    }

    fun handleMessage(message: r) {
        message.l()
    }

    fun loadConfiguration(): android.support.v4.media.session.a_2 {
        val rootFolder = rootFolder()
        val configurationFolder = File(rootFolder, "ds3_dynamic_configuration")
        // rootFolder recreates only its own folder. After a failed parse has deleted everything,
        // the next call therefore stops here with a folder-does-not-exist failure instead of
        // parsing again.
        if (!configurationFolder.exists()) {
            return FailureResult(DynamicConfigurationFolderDoesNotExistException())
        }
        val configurationFile = File(configurationFolder, "ds3_dynamic_configuration.json")
        var result: android.support.v4.media.session.a_2
        try {
            val configuration = (tertiary as DynamicConfigurationParser).parse(configurationFile)
            // A successful parse is also kept in senary, replacing any earlier configuration.
            senary = configuration
            result = SuccessResult(configuration)
        } catch (e: Exception) {
            // Any parse exception wipes the whole root folder and clears senary before returning a
            // failure carrying the exception message. If that deletion itself fails, its
            // IllegalStateException escapes instead of a failure result.
            deleteRootFolder()
            result = FailureResult(DynamicConfigurationParsingException(e.message, e))
        }
        return result
    }

    fun removeObserver(observer: PurchaseObserver) {
        val observers = quinary as MutableList<Any?>
        observers.remove(observer)
        // The emptiness check follows the removal unconditionally. Removing the last observer
        // detaches the shared listener, and so does removing an unknown observer from an already
        // empty list.
        if (observers.isEmpty()) {
            // senary must be both a StoreListener and a StoreUpdateListener, or this cast throws.
            val listener = senary as StoreListener as StoreUpdateListener
            (primary as BillingManager).removeUpdateListener(listener)
        }
    }

    /**
     * Clearing a plain ImageView is refused; this loader handles only URL-loaded vector drawables.
     */
    override fun clearImage(imageView: ImageView) {
        throw IllegalStateException("Do not use for this class that support only distancified vector drawable")
    }

    override fun loadDrawable(activity: Activity, url: String, completion: DrawableCallback) {
        val cache = senary as HashMap<*, *>
        // On a cache hit the stored path is decoded synchronously, and onSuccess runs on the
        // calling thread before this method returns.
        if (cache.containsKey(url)) {
            val path = Maps.getValue(cache, url) as String
            completion.onSuccess((quaternary as AssetStore).decodeDrawable(path, null))
        } else {
            // On a miss, the download operation and a CachingDrawableCallback wrapping completion
            // are posted to the worker thread's Handler, so the network work runs on that thread's
            // looper, not the caller's.
            val worker = quinary as WorkerThread
            val operation = Operation(
                primary as BaseConfig,
                secondary as MainThreadPost,
                tertiary as NetworkManager,
                url,
                worker
            )
            val callback = CachingDrawableCallback(completion, url, this, 0)
            val runnable = TaskRunnable(3, operation, callback)
            (worker.handler as Handler).post(runnable)
        }
    }

    /**
     * Matches the version in the LoaderInfo built by the tracking constructor.
     */
    override fun getVersion(): String {
        return "ds_3.04.00"
    }

    fun addObserver(observer: PurchaseObserver) {
        val observers = quinary as MutableList<Any?>
        // Duplicate observers are ignored. The shared StoreListener is registered with billing
        // only when the first observer arrives, so it is added once however many observers join.
        if (observers.contains(observer)) {
            return
        }
        if (observers.isEmpty()) {
            (primary as BillingManager).addStoreListener(senary as StoreListener)
        }
        observers.add(observer)
    }

    /**
     * Loading by resource id is refused for the same reason as clearImage.
     */
    override fun loadResource(resId: Int, imageView: ImageView) {
        throw IllegalStateException("Do not use for this class that support only distancified vector drawable")
    }

    override fun loadImage(url: String, imageView: ImageView, completion: ImageLoadCallback) {
        val cache = senary as HashMap<*, *>
        // A cache hit displays straight into the view and reports source OTHER at once. A miss
        // posts the same worker task as loadDrawable, with an ImageDownloadHandler that also holds
        // the target view.
        if (cache.containsKey(url)) {
            val path = Maps.getValue(cache, url) as String
            (quaternary as AssetStore).displayInto(imageView, path)
            completion.onImageLoaded(LoadSource.OTHER)
        } else {
            val worker = quinary as WorkerThread
            val operation = Operation(
                primary as BaseConfig,
                secondary as MainThreadPost,
                tertiary as NetworkManager,
                url,
                worker
            )
            val handler = ImageDownloadHandler(completion, url, this, imageView)
            val runnable = TaskRunnable(3, operation, handler)
            (worker.handler as Handler).post(runnable)
        }
    }

    fun deleteRootFolder() {
        val file = rootFolder()
        // rootFolder creates the folder when absent, so exists() is normally true here; an
        // incomplete recursive delete throws with the canonical path.
        if (file.exists() && !file.deleteRecursively()) {
            throw IllegalStateException(Strings.concat("Delete rootFolder failed. ", file.canonicalPath))
        }
        // Clearing senary drops the parsed configuration so it does not outlive its files.
        senary = null
    }

    override fun getName(): String {
        return "internal_sdk_drawable_loader"
    }

    /**
     * Internal alias that forwards to applyAction unchanged.
     */
    internal fun applyAsset(view: View, action: ImageAction) = applyAction(view, action)

    fun applyAction(view: View, action: ImageAction) {
        // Layout previews in edit mode get no loading or tracking.
        if (view.isInEditMode) return
        val context = view.context
        // The view's context must be an Activity, or the cast throws. It must also not be
        // destroyed, since image libraries such as Glide fail on destroyed activities.
        if ((context as Activity).isDestroyed) {
            throw IllegalStateException(
                "Activity should not be destroyed or may crash on ImageLoader clients like Glide v4"
            )
        }
        val primarySrc = action.primarySrc
        val tracker = primary as PerformanceTracker
        val pageContainerUuid = tertiary as String
        val loaderInfo = senary as LoaderInfo
        val imageLoader = secondary as ImageLoader
        // Each source must be a UrlSource. A request gets a fresh uuid and start time, and its
        // start is tracked before the load is issued, so it is recorded even when the delegate
        // answers synchronously, as the cache-hit path of loadDrawable does.
        if (primarySrc != null) {
            if (primarySrc !is UrlSource) {
                throw IllegalStateException(
                    Strings.concat("Src type not supported: ", primarySrc.javaClass.canonicalName)
                )
            }
            val currentTimeMillis = System.currentTimeMillis()
            val uuid = UuidManager.generate()
            val url = primarySrc.url
            tracker.trackLoadStart(url, pageContainerUuid, uuid, loaderInfo)
            val activity = view.context as Activity
            // Primary and secondary requests differ only in the last TrackedDrawableCallback
            // argument, 0 versus 1.
            imageLoader.loadDrawable(activity, url, TrackedDrawableCallback(view, this, url, uuid, currentTimeMillis, 0))
        }
        val secondarySrc = action.secondarySrc
        if (secondarySrc != null) {
            if (secondarySrc !is UrlSource) {
                throw IllegalStateException(
                    Strings.concat("Src type not supported: ", secondarySrc.javaClass.canonicalName)
                )
            }
            val uuid = UuidManager.generate()
            val currentTimeMillis = System.currentTimeMillis()
            val url = secondarySrc.url
            tracker.trackLoadStart(url, pageContainerUuid, uuid, loaderInfo)
            val activity = view.context as Activity
            imageLoader.loadDrawable(activity, url, TrackedDrawableCallback(view, this, url, uuid, currentTimeMillis, 1))
        }
        // imageSrc is used only for an ImageView, loaded into it through loadImage, or for a video
        // reader view, fetched as a drawable with last argument 2; any other view type ignores it.
        if (view is ImageView) {
            val imageSrc = action.imageSrc
            if (imageSrc != null) {
                if (imageSrc !is UrlSource) {
                    throw IllegalStateException(
                        Strings.concat("Src type not supported: ", imageSrc.javaClass.canonicalName)
                    )
                }
                val uuid = UuidManager.generate()
                val currentTimeMillis = System.currentTimeMillis()
                val url = imageSrc.url
                tracker.trackLoadStart(url, pageContainerUuid, uuid, loaderInfo)
                // This request passes 0, the same last argument as the primary source.
                imageLoader.loadImage(url, view, TrackedDrawableCallback(view, this, url, uuid, currentTimeMillis, 0))
            }
        } else if (view is SolleVikVideoReaderView) {
            // A video reader shows the image source as its placeholder.
            val imageSrc = action.imageSrc
            if (imageSrc != null) {
                if (imageSrc !is UrlSource) {
                    throw IllegalStateException(
                        Strings.concat("Src type not supported: ", imageSrc.javaClass.canonicalName)
                    )
                }
                val uuid = UuidManager.generate()
                val currentTimeMillis = System.currentTimeMillis()
                val url = imageSrc.url
                tracker.trackLoadStart(url, pageContainerUuid, uuid, loaderInfo)
                imageLoader.loadDrawable(view.context as Activity, url, TrackedDrawableCallback(view, this, url, uuid, currentTimeMillis, 2))
            }
        }
    }

    fun initializationState(): Int {
        val billing = primary as BillingManager
        // Maps the state's ordinal one higher: ordinal 0 gives 1 and ordinal 3 gives 4. Any other
        // ordinal throws with the state's name.
        return when (EnumOrdinals.ordinal(billing.initializationState())) {
            0 -> 1
            1 -> 2
            2 -> 3
            3 -> 4
            else -> throw IllegalStateException(
                "Unknown initialization state: " + Strings.stateName(billing.initializationState())
            )
        }
    }

    fun rootFolder(): File {
        val file = File(secondary as File, "dynamic_screen_configuration")
        // The mkdirs result is not checked, so the File is returned even if the folder could not
        // be created.
        if (!file.exists()) file.mkdirs()

        return file
    }
}

/**
 * Reads connectionState; both purchase and the class's initializationState go through it.
 */
private fun BillingManager.initializationState(): Int = connectionState

private fun BillingManager.addFlowListener(listener: FlowListener) = addPurchaseListener(listener)

private fun BillingManager.purchase(activity: Activity, sku: String) = launchPurchaseFlow(activity, sku)

/**
 * Store listeners are attached through the same addPurchaseListener call as flow listeners.
 */
private fun BillingManager.addStoreListener(listener: StoreListener) = addPurchaseListener(listener)

private fun BillingManager.removeUpdateListener(listener: StoreUpdateListener) = removePurchaseListener(listener)

/**
 * Failure is reported through the callback's onStart.
 */
private fun PurchaseCallback.notifyFailure() = onStart()

private fun PerformanceTracker.trackLoadStart(url: String, pageContainerUuid: String, uuid: String, loaderInfo: LoaderInfo) =
    trackRequest(url, pageContainerUuid, uuid, loaderInfo)
