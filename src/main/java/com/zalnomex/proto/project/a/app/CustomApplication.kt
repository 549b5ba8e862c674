/*
 * Starts the app process. onCreate first builds the ServiceContainer held by the companion, then
 * wires services taken from AppUtils.getAppScope() in a fixed order: a start event, the listening
 * tracker, a foreground monitor, the Firebase messaging token and Crashlytics, the crash
 * reporter's user, a session restored from SharedPreferences, purchase and billing listeners,
 * intent handling, then resume and playback observers. Several steps sit behind a started,
 * initialized or synced flag that is set before the work, so they are skipped once the flag is
 * true. The purchase manager step throws unless its status is IDLE.
 */
package com.zalnomex.proto.project.a.app

import app.bootstrap.ApplicationBootstrap
import app.di.ServiceContainer
import app.di.ResultHandlers
import app.util.AppUtils
import listening.ListeningTracker
import app.listening.ListeningTrackerTask
import app.auth.FactoryDispatcher
import app.auth.ForegroundMonitor
import app.results.ResultForwarder
import app.callbacks.MultiModeHandler
import com.google.firebase.crashlytics.FirebaseCrashlytics
import reporting.AnalyticsReporter as CrashReportingState
import app.auth.AuthSession as SessionHolder
import app.tasks.TaskRunner
import app.inapp.onboarding.DispatchRunnable
import app.billing.PurchaseManager
import app.shopify.ManagerStatus as AuthStateHolder
import app.font.request.TaskRunnable
import app.state.AppState
import app.state.IntentHandler
import app.resume.ResumeEpisodeManager2 as ResumeEpisodeManager
import season.SeasonRepository as SeasonStatusHolder
import app.playback.PlaybackController as ProfileStatusHolder
import app.series.SerieRepository as SeasonPresenterHolder
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.r
import android.app.Application
import android.content.SharedPreferences
import java.util.concurrent.atomic.AtomicMarkableReference
import org.json.JSONObject
import shopify.billing.OAuthToken as ShopifyAccessToken
import shopify.billing.AccessToken as ShopifyCustomerAccessToken
import shopify.billing.FinancialStatus
import shopify.billing.MetaField
import shopify.billing.Purchase as ShopifyPurchase
import shopify.billing.SubscriptionStatus
import shopify.billing.SubscriptionContract
import shopify.billing.ShopifyCustomer

class CustomApplication : Application() {

    companion object {
        /**
         * Renames the JVM getter to component(), so it does not clash with the explicit
         * getComponent() below; reading it before onCreate assigns it throws
         * UninitializedPropertyAccessException.
         */
        @get:JvmName("component")
        lateinit var component: ServiceContainer

        /**
         * Computed on each read, so it returns the current component and fails the same way before
         * assignment.
         */
        val serviceContainer: ServiceContainer get() = component

        @JvmStatic
        fun getComponent(): ServiceContainer = component

        /**
         * Forwards straight to AppUtils and reads no companion state itself.
         */
        @JvmStatic
        fun setSyncEnabled(isEnabled: Boolean) = AppUtils.setSyncEnabled(isEnabled)
    }

    override fun onCreate() {
        super.onCreate()

        val applicationBootstrap = ApplicationBootstrap(this)
        // Assigned right after super.onCreate and before any other step, so everything later in
        // this method runs with the companion's component set.
        component = ServiceContainer(this, applicationBootstrap)

        AppUtils.getAppScope().getTranslations()
            .appEventLogger
            .eventLogger
            .logEvent("application_start", "")

        AppUtils.getAppScope().thirdPartyService.setEnabled(false)

        // The cast throws ClassCastException if the value is not a ListeningTracker; the task is
        // queued on workerHandler rather than run inside onCreate.
        val listeningTracker = AppUtils.getAppScope().listeningTracker.value as ListeningTracker
        listeningTracker.workerHandler.post(ListeningTrackerTask(listeningTracker, 1))

        val api_client = AppUtils.getAppScope().getApiClient()
        // Each time the monitor calls the lambda, it builds a fresh FactoryDispatcher from
        // api_client and invokes it. Registering the monitor gives it the lifecycle callbacks of
        // activities from then on.
        val foregroundMonitor = ForegroundMonitor { FactoryDispatcher(api_client, 0)() }
        registerActivityLifecycleCallbacks(foregroundMonitor)

        // A device starts Firebase from the manifest's FirebaseInitProvider before this runs, and
        // then this returns that app; a host that runs no provider (Robolectric) starts it here.
        FirebaseApp.initializeApp(this)
        val messaging = FirebaseMessaging.getInstance()

        val successListener = ResultForwarder(1, ResultHandlers(1))
        // The token task completes once, so exactly one of the three listeners fires; added
        // without an executor, they run on the main thread.
        messaging.token
            .addOnSuccessListener(successListener)
            .addOnFailureListener(MultiModeHandler(13))
            .addOnCanceledListener(MultiModeHandler(14))

        // Enable Crashlytics data collection
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        val crashReportingState = AppUtils.getAppScope().crashReportingState.value as CrashReportingState
        // initialized is set before the work, so a second pass skips it. The current session is
        // applied before setUserId reads userId, and userListener is added only after both.
        if (!crashReportingState.initialized) {
            crashReportingState.initialized = true
            val currentUser = crashReportingState.loginManager.currentSession
            crashReportingState.applyUser(currentUser)

            crashReportingState.crashReporter.setUserId(crashReportingState.userId)

            crashReportingState.loginManager.addListener(crashReportingState.userListener)
        }

        val loginManager = AppUtils.getAppScope().storeModule.getLoginManager()
        if (!loginManager.started) {
            loginManager.started = true
            val shopifyAuthenticationManager = loginManager.ellaRio
            val accessTokenRef = SessionHolder()

            val prefs = shopifyAuthenticationManager.sharedPreferences
            // The stored token is a JSON string holding access_token, expire_timestamp and
            // refresh_token. An absent preference yields null and skips the restore, while
            // malformed JSON or a missing key throws JSONException out of onCreate after started
            // is already true.
            val storedAccessToken = prefs.getString("preference.key.shopify_access_token", null)
            val accessToken: ShopifyAccessToken? = storedAccessToken?.let { JSONObject(it) }?.run {
                val token = getString("access_token")
                val expireTimestamp = getLong("expire_timestamp")
                val refreshToken = getString("refresh_token")
                ShopifyAccessToken(token, expireTimestamp, refreshToken)
            }

            if (accessToken != null) {
                // accessTokenRef is later handed to DispatchRunnable together with
                // customerTokenRef.
                accessTokenRef.value = accessToken
                shopifyAuthenticationManager.accessToken = accessToken

                val customerTokenRef = SessionHolder()
                // The customer token uses the same JSON shape without refresh_token, and is read
                // only when an access token was restored.
                val storedCustomerToken =
                    prefs.getString("preference.key.shopify_customer_account_api_access_token", null)
                val customerToken: ShopifyCustomerAccessToken? = storedCustomerToken?.let { JSONObject(it) }?.run {
                    val token = getString("access_token")
                    val expireTimestamp = getLong("expire_timestamp")
                    ShopifyCustomerAccessToken(token, expireTimestamp)
                }

                // The stored customer, the handler task and the executor task all need both
                // tokens; a missing customer token means none of them runs.
                if (customerToken != null) {
                    customerTokenRef.value = customerToken
                    val storedCustomer = prefs.getString("preference.key.shopify_customer", null)
                    // Stays null when no customer preference exists, and that null is then stored
                    // as the customer.
                    var shopifyCustomer: ShopifyCustomer? = null
                    if (storedCustomer != null) {
                        val customerJson = JSONObject(storedCustomer)
                        val customerId = customerJson.getString("id")
                        val email = customerJson.getString("email")

                        val purchasesJson = customerJson.getJSONArray("purchases")
                        val purchaseCount = purchasesJson.length()
                        val purchases = ArrayList<ShopifyPurchase>()
                        // Every purchase must carry all listed fields, including cancelReason and
                        // metaFields, but productId, absent for an order without line items. Any
                        // other absent field throws from getString or getJSONArray.
                        for (i in 0 until purchaseCount) {
                            val purchaseJson = purchasesJson.getJSONObject(i)
                            val financialStatusValue = purchaseJson.getString("financialStatus")
                            val metaFieldsJson = purchaseJson.getJSONArray("metaFields")
                            val metaFieldCount = metaFieldsJson.length()
                            val metaFields = ArrayList<MetaField>()
                            for (j in 0 until metaFieldCount) {
                                val metaFieldJson = metaFieldsJson.getJSONObject(j)
                                val key = metaFieldJson.getString("key")
                                val value = metaFieldJson.getString("value")
                                metaFields.add(MetaField(key, value))
                            }
                            val purchaseId = purchaseJson.getString("id")
                            val cancelReason = purchaseJson.getString("cancelReason")
                            val financialStatus = FinancialStatus.fromValue(financialStatusValue)
                            val productName = purchaseJson.getString("productName")
                            val productId = purchaseJson.optString("productId", null)
                            purchases.add(
                                ShopifyPurchase(purchaseId, cancelReason, financialStatus, productName, productId, metaFields)
                            )
                        }

                        // The subscriptionContracts array is required even when empty, and each
                        // contract needs status, id and originOrderId.
                        val contractsJson = customerJson.getJSONArray("subscriptionContracts")
                        val contractCount = contractsJson.length()
                        val contracts = ArrayList<SubscriptionContract>()
                        for (i in 0 until contractCount) {
                            val contractJson = contractsJson.getJSONObject(i)
                            val statusValue = contractJson.getString("status")
                            val contractId = contractJson.getString("id")
                            val status = SubscriptionStatus.fromValue(statusValue)
                            val originOrderId = contractJson.getString("originOrderId")
                            contracts.add(SubscriptionContract(contractId, status, originOrderId))
                        }

                        // Built only after every purchase and contract has parsed, so a throw
                        // partway leaves the manager's customer as it was.
                        shopifyCustomer = ShopifyCustomer(customerId, email, purchases, contracts)
                    }
                    shopifyAuthenticationManager.customer = shopifyCustomer
                    // customer is assigned before both tasks are queued, so each task runs after
                    // it is set.
                    shopifyAuthenticationManager.handler.post(
                        TaskRunner(
                            shopifyAuthenticationManager,
                            7
                        )
                    )
                    shopifyAuthenticationManager.executor.execute(
                        DispatchRunnable(
                            accessTokenRef,
                            customerTokenRef,
                            shopifyAuthenticationManager,
                            7
                        )
                    )
                }
            }

            // Added inside the started guard whether or not any token was restored.
            val auth = loginManager.firebaseAuth
            val authStateListener = loginManager.authStateListener
            auth.addAuthStateListener(authStateListener)
        }

        val purchaseManager = AppUtils.getAppScope().storeModule.purchaseManager.value as PurchaseManager
        // Throws IllegalStateException, ending onCreate, when status is anything but IDLE; the
        // check comes before any purchase listener is attached.
        if (purchaseManager.status != AuthStateHolder.IDLE) {
            throw IllegalStateException("This manager has already been initialized. This method can only be called one.")
        }
        val partnerSubscriptionSync = purchaseManager.partnerUserManager
        // Added without a contains check, unlike the repository and linker listener lists below.
        partnerSubscriptionSync.authenticationManager.addListener(partnerSubscriptionSync.callback)

        val userLinker = purchaseManager.firebaseTransactionManager
        // synced is set before the work. observeUserLinks runs only when a session already exists;
        // otherwise only refreshTask is registered.
        if (!userLinker.synced) {
            userLinker.synced = true
            val linkedLoginManager = userLinker.almaAuthenticationManager
            linkedLoginManager.addListener(userLinker.refreshTask)
            val currentUser = linkedLoginManager.currentSession
            if (currentUser != null) {
                userLinker.observeUserLinks(currentUser)
            }
        }

        val purchaseSync = purchaseManager.firebaseTransactionLinkerManager
        purchaseSync.authenticationManager.addListener(purchaseSync.callback)
        purchaseSync.billingManager.addUpdateListener(purchaseSync.purchaseCallback)

        val customerRepository = purchaseManager.shopifyPurchaseProvider
        val customerAuthentication = customerRepository.shopifyAuthenticationManager
        val customerListener = customerRepository.customerListener
        val authListeners = customerAuthentication.listeners
        // The contains check keeps customerListener from appearing twice in the listeners list.
        if (!authListeners.contains(customerListener)) {
            authListeners.add(customerListener)
        }
        // Runs only when the authentication manager already holds a customer; a null customer
        // queues nothing.
        customerRepository.shopifyAuthenticationManager.customer?.let { shopifyCustomer ->
            customerRepository.executor.execute(
                TaskRunnable(
                    8,
                    customerRepository,
                    shopifyCustomer
                )
            )
        }

        // Same no-duplicate rule as above, applied to the linker's subscriptions and then to the
        // repository's listeners.
        val userListener = purchaseManager.purchaseCallback
        val linkerListeners = userLinker.subscriptions
        if (!linkerListeners.contains(userListener)) {
            linkerListeners.add(userListener)
        }

        val customerUpdatesListener = purchaseManager.partnerCallback
        val repositoryListeners = customerRepository.listeners
        if (!repositoryListeners.contains(customerUpdatesListener)) {
            repositoryListeners.add(customerUpdatesListener)
        }

        val billingManager = purchaseManager.billingManager
        billingManager.addUpdateListener(purchaseManager.billingCallback)
        billingManager.addPurchaseListener(purchaseManager.billingEventListener)

        val appState = AppUtils.getAppScope().appState.value as AppState
        val application = appState.application
        val intentHandler = IntentHandler(appState, 0)
        application.registerActivityLifecycleCallbacks(intentHandler)

        AppUtils.getAppScope().getDeviceInfo().initialize()

        val resumeManager = AppUtils.getAppScope().getResumeController() as ResumeEpisodeManager
        // Guarded by started. observeForever attaches the four LiveData observers with no
        // lifecycle owner, so they stay until removed. It must be called on the main thread, where
        // Application.onCreate runs.
        if (!resumeManager.started) {
            resumeManager.started = true

            val profileManager = resumeManager.childProfileManager
            profileManager.profilesState.observeForever(resumeManager.profileObserver)
            profileManager.initializationState.observeForever(resumeManager.childProfileStatusObserver)
            resumeManager.player.status.observeForever(resumeManager.playerObserver)
            resumeManager.seasonRepository.getStatus().observeForever(resumeManager.seasonStatusObserver)
        }

        // No flag guards these two registrations, unlike the resume manager above.
        val playbackCoordinator = AppUtils.getAppScope().getPlaybackCoordinator()
        playbackCoordinator.player.events.addObserver(playbackCoordinator.eventsListener)
        playbackCoordinator.navigator.addListener(playbackCoordinator.navigationListener)

        val seasonStatus = AppUtils.getAppScope().seasonStatusHolder.value as SeasonStatusHolder

        val seasonPresenter = AppUtils.getAppScope().seasonPresenterHolder.value as SeasonPresenterHolder

        val profileStatus = AppUtils.getAppScope().profileStatusHolder.value as ProfileStatusHolder
        // Adds profileStatus's navigator as a listener on its player's navigation.
        profileStatus.player.navigation.addListener(profileStatus.navigator)
    }
}
