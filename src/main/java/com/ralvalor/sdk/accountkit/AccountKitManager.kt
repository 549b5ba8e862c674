/*
 * Builds the HTTP stack for an account service and restores the signed-in state from shared
 * preferences. Account calls are then routed to three Retrofit interfaces. The constructor creates
 * two OkHttp clients that share one dispatcher, logger and user-agent interceptor. The plain one
 * serves authApi; the other adds a header interceptor and an authenticator and serves emailApi and
 * userApi. Stored tokens, features and user fields become credentials and a ConfigHolder handed to
 * setState, which notifies subscribed listeners. Identical in-flight requests are coalesced in
 * pendingCallbacks and pendingPurchaseCallbacks, which notifyCallbacks and notifyPendingPurchase
 * drain.
 */
package com.ralvalor.sdk.accountkit

import app.server.ServerUrl
import com.ralvalor.sdk.accountkit.ResultCallback
import com.ralvalor.sdk.accountkit.ResultCallback as ErrorCallback
import app.datastore2.InAppTypes
import purchases.PurchaseCallback as Subscription
import okhttp3.Dispatcher
import okhttp3.OkHttpClient.Builder as HttpClientBuilder
import com.squareup.moshi.Moshi
import okio.Buffer
import com.squareup.moshi.JsonWriter
import retrofit2.converter.moshi.MoshiConverterFactory
import log.AppLoggerHolder.logger as Logger
import okhttp3.logging.HttpLoggingInterceptor as LoggingInterceptor
import okhttp3.logging.HttpLoggingInterceptor.Level as LoggingLevel
import util.EnumNames
import retrofit2.Retrofit.Builder as RequestBuilder
import app.callbacks.MultiModeHandler
import state.ConfigHolder
import android.content.SharedPreferences
import com.squareup.moshi.JsonAdapter
import com.ralvalor.sdk.accountkit.AccountApi2 as AccountApiTwo
import com.ralvalor.sdk.accountkit.TokenAuthenticator as Entitlements
import com.ralvalor.sdk.accountkit.LoginRequest as SignInRequest
import app.util.Preconditions
import com.ralvalor.android.sdk.dynamic_screen.view.EmbeddedUiHostCallback
import java.io.IOException
import java.util.concurrent.TimeUnit

internal class AccountKitManager constructor(
    @JvmField val storage: AccountStorage,
    val defautlPackageName: String,
    packageVersion: String,
    val installationId: String,
    val deviceLanguage: String,
    val store: String,
    debug: Boolean,
    val reporter: MultiModeHandler?
) : AccountClient {
    /**
     * Holds each listener whose holder payloads are dispatched on every setState. It is declared
     * before init, so it already exists, empty, when init calls setState.
     */
    val authStateListeners = ArrayList<Subscription>()
    /**
     * Maps each validation request to the callbacks waiting for it, so equal requests share one
     * network call. notifyPendingPurchase removes an entry once its result arrives.
     */
    @JvmField val pendingPurchaseCallbacks = HashMap<StoreValidationRequest, ArrayList<ResultCallback>>()
    /**
     * Callbacks waiting on the single features request started by whenAccountLoaded.
     */
    @JvmField val pendingCallbacks = ArrayList<ResultCallback>()

    /**
     * setState always assigns this at the end of init, so reading it after construction does not
     * throw.
     */
    internal lateinit var state: ConfigHolder
    /**
     * Set in init only when all three stored token fields are present; null otherwise.
     */
    @JvmField var credentials: Credentials? = null

    val authApi: AccountApi
    val userApi: AccountApiTwo
    val emailApi: MailApi

    init {
        Preconditions.checkNotNull(defautlPackageName)
        Preconditions.checkNotNull(installationId)
        Preconditions.checkNotNull(deviceLanguage)
        Preconditions.checkNotNull(store)

        val stack = Moshi.Builder()
        val source = stack.build()
        val jp = MoshiConverterFactory.create(source).asLenient()
        val dispatcher = Dispatcher()
        // Both clients are given this dispatcher. With maxRequests 1, every request from this
        // manager runs one at a time while the rest wait in its queue.
        synchronized(dispatcher) { dispatcher.maxRequests = 1 }

        val logger = LoggingInterceptor().apply {
            // BODY logs headers and bodies in debug builds; NONE logs nothing.
            level = if (debug) {
                LoggingLevel.BODY
            } else {
                LoggingLevel.NONE
            }
        }

        // For package "p", version "1.0", installation "i" and language "en", the result is "p/1.0
        // okhttp/… mwm_installation_id/i device_language/en".
        val userAgent = StringBuilder().apply {
            append(defautlPackageName)
            append("/")
            append(packageVersion)
            append(" ")
            append("okhttp/4.9.3")
            append(" mwm_installation_id/")
            append(installationId)
            append(" device_language/")
            append(deviceLanguage)
        }.toString()

        val userAgentInterceptor = HeaderInterceptor(userAgent, 1)
        // This client has no auth header and no authenticator, and only authApi uses it.
        val authClient = HttpClientBuilder().apply {
            dispatcher(dispatcher)
            readTimeout(25, TimeUnit.SECONDS)
            addInterceptor(logger)
            addInterceptor(userAgentInterceptor)
        }.build()
        val authRequestBuilder = RequestBuilder().apply {
            baseUrl(
                ServerUrl.of(
                    if (debug)
                        "https://auth-dev.service.example"
                    else
                        "https://auth.service.example"
                )
            )

            addConverterFactory(jp)
            client(authClient)
        }

        authApi = authRequestBuilder.build().create(AccountApi::class.java)

        val authenticator = Entitlements(this, FeaturesCallback(this))
        Preconditions.checkNotNull(authApi)
        // The authenticator gets authApi assigned before the authenticated client that uses it is
        // built.
        val httpAuthenticator = authenticator.apply { api = authApi }

        val auth = HeaderInterceptor(this, 0)
        // Adds the header interceptor built from this manager and the authenticator on top of the
        // shared dispatcher, logger and user agent.
        val http2Client = HttpClientBuilder().apply {
            addInterceptor(auth)
            readTimeout(25, TimeUnit.SECONDS)
            authenticator(httpAuthenticator)
            dispatcher(dispatcher)
            addInterceptor(logger)
            addInterceptor(userAgentInterceptor)
        }.build()

        // Uses the same host as authApi but goes through the authenticated client.
        val httpUserRequest = RequestBuilder().apply {
            baseUrl(
                ServerUrl.of(
                    if (debug)
                        "https://auth-dev.service.example"
                    else
                        "https://auth.service.example"
                )
            )
            addConverterFactory(jp)
            client(http2Client)
        }

        emailApi = httpUserRequest.build().create(MailApi::class.java)

        // userApi uses the api host instead of the auth host, still through the authenticated
        // client.
        val httpFeatureRequest = RequestBuilder().apply {
            baseUrl(
                ServerUrl.of(
                    if (debug)
                        "https://api-dev.service.example"
                    else
                        "https://api.service.example"
                )
            )
            addConverterFactory(jp)
            client(http2Client)
        }

        userApi = httpFeatureRequest.build().create(AccountApiTwo::class.java)
        // Token fields are read straight from SharedPreferences. An expiration of -1 means none
        // was stored.
        val token = (storage.preferences as SharedPreferences).getString("access_token", null)
        val refreshToken = (storage.preferences as SharedPreferences).getString("refresh_token", null)
        val expirationDate = (storage.preferences as SharedPreferences).getLong("token_expiration_date", -1)
        val stored = storage
        var account = AccountType.None
        val accountKeys: ArrayList<AccountKey>
        val aState: ConfigHolder
        // All three values must be present. A partial set, such as a token without a refresh
        // token, is treated as signed out with account None.
        if (token != null && refreshToken != null && expirationDate != -1.toLong()) {
            this.credentials = Credentials(
                token,
                expirationDate,
                refreshToken
            )
            // Features are stored as JSON strings in a string set. A missing key yields the empty
            // default.
            val fakemSet = HashSet<String>()
            val projectedSet = (storage.preferences as SharedPreferences)
                .getStringSet("features", fakemSet)

            val stringsFeaturesMutable = ArrayList<FeatureEntitlement>()
            for (value in projectedSet) {
                // An entry that fails to parse is logged and skipped, and a null parse result is
                // dropped, so one bad entry does not block the rest.
                try {
                    val adapter = storage.adapter as JsonAdapter<FeatureEntitlement>
                    val item = adapter.fromJson(value)
                    if (item != null) {
                        stringsFeaturesMutable.add(item)
                    }
                } catch (e: IOException) {
                    Logger.logWarning("Account-kit", "get stored features failed ${e.message}")
                }
            }

            accountKeys = ArrayList()
            for (it in stringsFeaturesMutable){
                accountKeys.add(AccountKey(it.featureId))
            }

            val userId = (storage.preferences as SharedPreferences)
                .getString("user_id", null)
            val userToken = (storage.preferences as SharedPreferences)
                .getString("auth_type", null)

            // A missing auth_type leaves the account as None. An unknown value throws out of the
            // constructor.
            if (userToken != null) {
                account = when (userToken) {
                    "anonymous" -> AccountType.Anonymous
                    "none" -> AccountType.None
                    "email" -> AccountType.Registered
                    else -> throw IllegalArgumentException("Unknown auth type $userToken")
                }
            }
            var mailVerified = false
            // mail_verified is kept only for Registered accounts. For any other type the stored
            // flag is removed.
            if (account == AccountType.Registered) {
                mailVerified = (stored.preferences as SharedPreferences).getBoolean("mail_verified", false)
            } else {
                stored.remove("mail_verified")
            }
            // The restored keys go in the first list; the other two start empty.
            aState = ConfigHolder(
                account,
                userId,
                Entitlements(accountKeys, emptyList<AccountKey>(), emptyList<AccountKey>()),
                mailVerified
            )
        } else {
            // Signed-out state: account None, empty user id and no mail verification.
            this.credentials = null
            aState = ConfigHolder(
                account,
                "",
                Entitlements.create(),
                false
            )
        }
        // authStateListeners is always empty here, so this call only assigns state.
        setState(aState)
    }

    /**
     * Null clears all three keys, so the next init restores no credentials. The expiration is
     * written as a long because init reads it with getLong.
     */
    fun saveCredentials(credentials: Credentials?) {
        if (credentials == null) {
            storage.remove("access_token")
            storage.remove("refresh_token")
            storage.remove("token_expiration_date")
            return
        }
        storage.put("access_token", credentials.accessToken)
        storage.put("refresh_token", credentials.refreshToken)
        (storage.preferences as SharedPreferences).edit()
            .putLong("token_expiration_date", credentials.expirationTime)
            .apply()
    }

    /**
     * Each entitlement becomes one JSON string. Identical strings collapse in the HashSet, and the
     * set replaces the whole stored "features" entry that init reads back.
     */
    fun saveFeatures(values: ArrayList<FeatureEntitlement>) {
        val adapter = storage.adapter as JsonAdapter<FeatureEntitlement>
        val strings = HashSet<String>()
        for (value in values) {
            val buffer = Buffer()
            try {
                adapter.toJson(JsonWriter.of(buffer), value)
            } catch (e: IOException) {
                // Serialising into an in-memory Buffer is treated as unable to fail, so an
                // IOException becomes an AssertionError.
                throw AssertionError(e)
            }
            // readUtf8 drains the buffer. A fresh buffer is made for each entitlement, so the
            // strings never run together.
            strings.add(buffer.readUtf8())
        }
        (storage.preferences as SharedPreferences).edit().putStringSet("features", strings).apply()
    }


    /**
     * state is replaced before listeners run, so a listener that calls getAccountState sees the
     * new value. Each payload is cast to EmbeddedUiHostCallback, and any other type throws
     * ClassCastException.
     */
    fun setState(new: ConfigHolder) {
        state = new
        for (subscription in authStateListeners) {
            for (payload in subscription.holder.payloads) {
                (payload as EmbeddedUiHostCallback).dispatch()
            }
        }
    }

    override fun getAccountState(): ConfigHolder {
        return state
    }

    /**
     * Sends a new anonymous registration on every call, with no coalescing. The result goes to
     * ResponseCallback with code 0.
     */
    override fun whenInitialized(callback: ResultCallback) {
        authApi.registerAnonymous(
            AnonymousRegistrationRequest(
                defautlPackageName,
                store,
                installationId
            )
        )
            .enqueue(
                ResponseCallback(
                    this,
                    callback,
                    0
                )
            )
    }

    override fun whenAccountLoaded(callback: ResultCallback) {
        // When signed out or without tokens, no request is made and the callback gets -1 at once.
        if (state.accountType == AccountType.None || credentials == null) {
            callback.onError(-1)
            return
        }

        pendingCallbacks.add(callback)

        // Only the first waiting callback starts a request. Three calls before a reply send one
        // request and later notify all three callbacks.
        if (pendingCallbacks.size > 1) return
        userApi.features.enqueue(FeaturesCallback(this))
    }

    override fun registerWithEmail(
        email: String, password: String?, acceptTerms: Boolean?,
        callback: ErrorCallback
    ) {
        // Unlike signInWithEmail, nothing is checked locally before sending.
        emailApi
            .addMail(MailApi.AddMailRequest(email, password, acceptTerms))
            .enqueue(
                ResponseCallback(
                    this,
                    callback, 4
                )
            )
    }

    override fun getCredentials(): Credentials? {
        return credentials
    }

    override fun subscribePurchases(subscription: Subscription) {
        // prevent multiple registration
        if (!authStateListeners.contains(subscription)) authStateListeners.add(subscription)
    }

    /**
     * Uses the same guard as whenAccountLoaded but reports through onAccountUnavailable, and
     * requests are not coalesced.
     */
    override fun fetchAccountState(listener: AccountStateListener) {
        if (state.accountType == AccountType.None || credentials == null) {
            listener.onAccountUnavailable()
            return
        }

        userApi.accountState.enqueue(CredentialStateCallback(this, listener))
    }

    override fun signInWithEmail(
        email: String,
        password: String?,
        acceptTerms: Boolean?,
        callback: ErrorCallback
    ) {
        Preconditions.checkNotNull(email)



        // The email check only needs a non-empty string containing '@': "a@" passes, while "abc"
        // gets -400 without a request.
        if (email.isEmpty() || !email.contains("@")) {
            callback.onError(-400)
            return
        }

        // A null password is allowed and sent as is. A non-null one shorter than five characters,
        // such as "abcd", gets -401.
        if (password != null && password.length < 5) {
            callback.onError(-401)
            return
        }

        authApi.registerEmail(
            RegistrationRequest(
                defautlPackageName,
                store,
                installationId,
                email,
                password,
                deviceLanguage,
                acceptTerms
            )
        ).enqueue(ResponseCallback(this, callback, 1))
    }

    override fun sendPasswordReset(email: String, password: String, callback: ErrorCallback) {
        Preconditions.checkNotNull(email)
        Preconditions.checkNotNull(password)

        // Here the password is required. The same -400 and -401 checks run before a signInEmail
        // request asking for "features" and "email_state".
        if (email.isEmpty() || !email.contains("@")) {
            callback.onError(-400)
            return
        }

        if (password.length < 5) {
            callback.onError(-401)
            return
        }

        val type = arrayOf("features", "email_state")
        authApi.signInEmail(
            type, SignInRequest(
                defautlPackageName,
                store,
                installationId,
                email,
                password
            )
        ).enqueue(ResponseCallback(this, callback, 2))
    }

    override fun getFeatures(email: String, callback: ErrorCallback) {
        Preconditions.checkNotNull(email)

        // Only the email is checked, then a resetPassword request is sent with the package name.
        if (email.isEmpty() || !email.contains("@")) {
            callback.onError(-400)
            return
        }

        authApi.resetPassword(PasswordResetRequest(defautlPackageName, email))
            .enqueue(ResponseCallback(this, callback, 3))
    }


    override fun validatePurchase(inAppId: String, inAppType: Int, signature: String, callback: ResultCallback) {
        // The HMS store and an inAppType of 0 are both rejected with IllegalStateException before
        // any lookup.
        if (store == "hms") throw IllegalStateException("AccountManager intialized with HMS, you should call validatePurchaseHms instead")
        Preconditions.checkNotNull(inAppId)
        if (inAppType == 0) throw IllegalStateException("Parameter should not be null")
        Preconditions.checkNotNull(signature)
        val request: StoreValidationRequest
        val type: String
        val act = InAppTypes.indexOf(inAppType)

        // An index of 0 gives "product" and 1 gives "subscription". Any other index throws, and
        // the message names "Product" for inAppType 1, "Subscription" for 2, or "null" otherwise.
        if(act !=0){
            if (act != 1)
                throw IllegalArgumentException("Unknown inAppType ".plus(when (inAppType) {
                    1 -> "Product"
                    2 -> "Subscription"
                    else -> "null"
                }))
            type = "subscription"

        }else{
            type = "product"
        }




        // Every store builds the same request.
        if (store == "android") {
            request = StoreValidationRequest(inAppId, type, signature)
        } else {
            request = StoreValidationRequest(inAppId, type, signature)
        }

        // Lookup relies on StoreValidationRequest equality. For an equal pending request the
        // callback joins its list and no second call is sent.
        val pendingCallback = pendingPurchaseCallbacks[request]
        if (pendingCallback != null) {
            pendingCallback.add(callback)
            return
        }

        val array = ArrayList<ResultCallback>()
        array.add(callback)
        pendingPurchaseCallbacks[request] = array

        // The Retrofit callback receives this manager and the same request object used as the map
        // key.
        val validationCallback = AccountStorage(this, request)
        userApi.validatePurchase(request).enqueue(validationCallback)
    }

    /**
     * Logs only when reporter is non-null; the reporter itself is not called here.
     */
    fun reportError(name: String, message: String) {
        if (reporter != null) {
            Logger.logWarning("Application", "Error report : identifier -> $name - reason -> $message")
        }
    }

    /**
     * Reads the android map. When it is null, stored features are cleared and an empty list is
     * returned. Otherwise only active entries count: {a active, b inactive} returns [a] and
     * persists only a with its expireAt.
     */
    fun extractFeatures(source: PlatformProducts): ArrayList<AccountKey> {
        val entitlement = source.android
        if (entitlement == null) {
                saveFeatures(ArrayList())
            return ArrayList()
        }
        val mutableFeaturesEntitlements = ArrayList<AccountKey>()
        val vaf = ArrayList<FeatureEntitlement>()
        for (it in  entitlement.entries) {
            val value = it.value
            if (!value.active) continue
            val key = value.entitlementId
            AccountKey(key).let {
                vaf.add(FeatureEntitlement(key, value.expireAt))
                mutableFeaturesEntitlements.add(it)
            }
        }

        saveFeatures(vaf)

        return mutableFeaturesEntitlements
    }

    /**
     * Reads the ios map and keeps active entries only. Nothing is persisted.
     */
    fun extractEmails(source: PlatformProducts): ArrayList<AccountKey> {
        val entitlement = source.ios
        val mitems = ArrayList<AccountKey>()

        if (entitlement == null)
            return ArrayList()

        for (it in entitlement.entries) {
            val value = it.value
            if (!value.active) continue
            mitems.add(AccountKey(value.entitlementId))
        }

        return mitems
    }

    /**
     * Reads the web map and keeps active entries only. Nothing is persisted.
     */
    fun extractPhones(source: PlatformProducts): ArrayList<AccountKey> {
          val entitlement = source.web
          val mitems = ArrayList<AccountKey>()

          if (entitlement == null) return ArrayList()

        for (it in entitlement.entries) {
            val value = it.value
            if (!value.active) continue
            mitems.add(AccountKey(value.entitlementId))
        }

        return mitems
    }

    fun notifyCallbacks(errorCode: Int) {
        // The list is copied and cleared before any callback runs. A callback that calls
        // whenAccountLoaded again therefore starts a new request, and the loop never sees the list
        // change.
        val callbacks = ArrayList<ResultCallback>(pendingCallbacks)
        pendingCallbacks.clear()

        for (i in 0 until callbacks.size) {
            callbacks[i].onError(errorCode)
        }
    }

    fun notifyPendingPurchase(key: StoreValidationRequest, responseCode: Int) {
        // The entry is removed first, so each callback runs once and a later equal request starts
        // a fresh validation. An unknown key does nothing.
        val callbacks = pendingPurchaseCallbacks.remove(key)
        if (callbacks != null) {
            var i = 0
            while (i < callbacks.size) {
                callbacks[i].onError(responseCode)
                ++i
            }
        }
    }

    /** The callbacks of this kit are raw retrofit Callbacks, typed here for each call. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> retrofit2.Call<T>.enqueue(callback: Any) = enqueue(callback as retrofit2.Callback<T>)

    /**
     * Writes user_id, auth_type and mail_verified, which init reads back on the next construction.
     */
    fun saveUser(userId: String, emailVerified: Boolean) {
        Preconditions.checkNotNull(userId)
        storage.put("user_id", userId)
        storage.put("auth_type", EnumNames.nameOf(AccountType.Registered))
        (storage.preferences as SharedPreferences).edit()
            .putBoolean("mail_verified", emailVerified)
            .apply()
    }

    /**
     * Static forwarders for Java callers that take the manager as their first argument.
     */
    companion object {
        @JvmStatic
        fun notifyCallbacks(manager: AccountKitManager, errorCode: Int) = manager.notifyCallbacks(errorCode)

        @JvmStatic
        fun notifyPendingPurchase(manager: AccountKitManager, key: StoreValidationRequest, responseCode: Int) =
            manager.notifyPendingPurchase(key, responseCode)

        /**
         * A null message is passed on as the string "null".
         */
        @JvmStatic
        fun reportError(manager: AccountKitManager, name: String, message: String?) =
            manager.reportError(name, message.toString())

        @JvmStatic
        fun saveUser(manager: AccountKitManager, userId: String, emailVerified: Boolean) =
            manager.saveUser(userId, emailVerified)

        @JvmStatic
        fun extractFeatures(manager: AccountKitManager, source: PlatformProducts) = manager.extractFeatures(source)

        @JvmStatic
        fun extractEmails(manager: AccountKitManager, source: PlatformProducts) = manager.extractEmails(source)

        @JvmStatic
        fun extractPhones(manager: AccountKitManager, source: PlatformProducts) = manager.extractPhones(source)
    }
}
