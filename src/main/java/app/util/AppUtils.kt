/*
 * Groups static helpers for Java and Kotlin callers: packing key-value pairs into a Bundle,
 * caching whether the app runs as an instant app, lenient "%s" formatting, filling price and trial
 * tokens in a TextView, listing and summarising a season's content, and converting store product
 * details, TLS names and data store arguments. Only isInstantApp2 keeps state here, in appContext
 * and isInstantAppCache, under a lock on the class. computeDownloadState builds on
 * buildSeasonItems, so both work from the same item list. The app-scope accessors all read
 * CustomApplication.component again on each call.
 */
package app.util

import app.tint.resources.ViewIdStore as AppEventStore
import com.google.android.gms.common.util.PlatformVersion as c_2
import androidx.datastore.core.DataMigration
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler as b_2
import androidx.datastore.core.DataStore as d_2
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import app.datastore2.DataStoreLambda
import app.analytics2.BillingPeriod
import app.analytics2.SubscriptionInApp
import app.action.ActionResolver
import app.action.KeyframeInterpolator
import app.pager3.ContentType
import app.pager3.Content
import app.pager3.ContentDownloadManager
import app.pager3.DownloadStatus
import com.zalnomex.proto.project.a.app.CustomApplication
import com.ralvalor.sdk.billingkit.ManagedProductDetails
import com.ralvalor.sdk.billingkit.StoreProductDetails
import com.ralvalor.sdk.billingkit.SubscriptionDetails
import listeners.ListenerRegistration2
import di.AppScope
import kotlinx.coroutines.CoroutineScope as D_2
import okhttp3.TlsVersion as I_2
import season.SeasonMetadata
import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.os.StrictMode
import android.util.Size
import android.util.SizeF
import android.widget.TextView
import java.io.File
import java.io.Serializable
import java.lang.reflect.Field
import java.util.Locale
import java.util.concurrent.Callable
import java.util.logging.Level
import java.util.logging.Logger

object AppUtils {

    @JvmField
    var appEventStore: AppEventStore? = null

    @JvmField
    var cachedField: Field? = null

    @JvmField
    var cachedFieldFetched: Boolean = false

    @JvmField
    var cachedClass: Class<*>? = null

    @JvmField
    var cachedClassFetched: Boolean = false

    @JvmField
    var secondCachedField: Field? = null

    @JvmField
    var secondCachedFieldFetched: Boolean = false

    @JvmField
    var thirdCachedField: Field? = null

    @JvmField
    var thirdCachedFieldFetched: Boolean = false

    /**
     * Convert multiple types to bundle
     */
    @JvmStatic
    fun toBundle( vararg args: kotlin.Pair<String, Any?>): Bundle {

        // Capacity matches the pair count; if a key repeats in args, only its last value stays,
        // since each put replaces the earlier entry.
        var bundle = Bundle(args.size)
        for (pair in args) {
            val key = pair.first
            val value = pair.second
            // A null value is stored as a null String entry, so the key is present and reading it
            // back gives null.
            if (value == null) {
                bundle.putString(key, null) // Any nullable type will do.
            } else if (value is Boolean) {
                bundle.putBoolean(key, value)
            } else if (value is Byte) {
                bundle.putByte(key, value)
            } else if (value is Char) {
                bundle.putChar(key, value)
            } else if (value is Short) {
                bundle.putShort(key, value)
            } else if (value is Int) {
                bundle.putInt(key, value)
            } else if (value is Long) {
                bundle.putLong(key, value)
            } else if (value is Float) {
                bundle.putFloat(key, value)
            } else if (value is Double) {
                bundle.putDouble(key, value)
            } else if (value is Bundle) {
                bundle.putBundle(key, value)
            } else if (value is CharSequence) {
                bundle.putCharSequence(key, value)
            } else if (value is Parcelable) {
                bundle.putParcelable(key, value)
            } else if (value is BooleanArray) {
                bundle.putBooleanArray(key, value)
            } else if (value is ByteArray) {
                bundle.putByteArray(key, value)
            } else if (value is CharArray) {
                bundle.putCharArray(key, value)
            } else if (value is ShortArray) {
                bundle.putShortArray(key, value)
            } else if (value is IntArray) {
                bundle.putIntArray(key, value)
            } else if (value is LongArray) {
                bundle.putLongArray(key, value)
            } else if (value is FloatArray) {
                bundle.putFloatArray(key, value)
            } else if (value is DoubleArray) {
                bundle.putDoubleArray(key, value)

            } else if (value is Array<*>) {
                // The array's element class picks the put method, tested in order, so a String
                // array matches before the CharSequence test. Example: arrayOf("a", "b") has
                // component type String and goes to putStringArray.
                val valueArrayType = value::class.java.componentType
                if (Parcelable::class.java.isAssignableFrom(valueArrayType!!)) {
                    bundle.putParcelableArray(key, value as Array<Parcelable?>?)
                } else if (String::class.java.isAssignableFrom(valueArrayType)) {
                    bundle.putStringArray(key, value as Array<String?>?)
                } else if (CharSequence::class.java.isAssignableFrom(valueArrayType)) {
                    bundle.putCharSequenceArray(key, value as Array<CharSequence?>?)
                } else if (Serializable::class.java.isAssignableFrom(valueArrayType)) {
                    // Other Serializable element types store the whole array as one Serializable,
                    // e.g. an Array<Int>, whose elements are Integer.
                    bundle.putSerializable(key, value as Serializable)
                } else {
                    // Any other element type, such as Array<Any>, throws with the element's
                    // canonical name; the bundle built so far is dropped.
                    val valueType = valueArrayType.canonicalName
                    throw IllegalArgumentException(
                        "Illegal value array type $valueType for key \"$key\"",
                    )
                }
            } else if (value is Serializable) {
                // Reached only by values of none of the types above, e.g. a java.util.ArrayList.
                bundle.putSerializable(key, value)
            } else if (value is IBinder) {
                // The IBinder, Size and SizeF tests come after Serializable, so a value that also
                // implements Serializable never reaches them.
                bundle.putBinder(key, value)
            } else if (value is Size) {
                bundle.putSize(key, value)
            } else if (value is SizeF) {
                bundle.putSizeF(key, value)
            } else {
                // Any unmatched type throws IllegalArgumentException, naming the class and the
                // key.
                val valueType = value.javaClass.canonicalName
                throw IllegalArgumentException(
                    "Illegal value type $valueType for key \"$key\"",
                )
            }
        }
        return bundle
    }

    /**
     * The application context whose answer sits in isInstantAppCache; isInstantApp2 recomputes
     * when handed a different one.
     */
    @JvmField
    var appContext: Context? = null

    /**
     * Null means no answer has been computed yet, or the last attempt threw.
     */
    @JvmField
    var isInstantAppCache: Boolean? = null

    @JvmStatic
    fun isInstantApp2(applicationContext: Context): Boolean {
        // Working from the application context lets every context of one app share a single cached
        // answer.
        val context = applicationContext.applicationContext
        synchronized(AppUtils::class.java) {
            // Recomputes when there is no answer yet or the context differs by identity; otherwise
            // the cached value is returned.
            if (appContext == null || isInstantAppCache == null || appContext !== context) {
                // Cleared first, so if the lookup below throws, the next call retries.
                isInstantAppCache = null
                // On Android O and later PackageManager answers directly; older versions count as
                // instant only when the instant-apps runtime class can be loaded.
                if (c_2.isAtLeastO()) {
                    isInstantAppCache = context.packageManager.isInstantApp
                } else {
                    try {
                        applicationContext.classLoader
                            .loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime")
                        isInstantAppCache = true
                    } catch (e: ClassNotFoundException) {
                        isInstantAppCache = false
                    }
                }
                // Set only after a result is stored, so the two fields always refer to the same
                // context.
                appContext = context
            }
            // Cannot be null here, as both branches above assign it.
            return isInstantAppCache!!
        }
    }

    @JvmStatic
    fun isNullOrEmpty(obj: String?): Boolean = obj == null || obj.isEmpty()

    @JvmStatic
    fun formatTemplate(
        template: String?,
        vararg messageArgs: Any?,
    ): String {
        // A null template becomes the text "null" through Kotlin's toString on a nullable
        // receiver.
        var template = template.toString()

        // Turns null into "null", and a toString that throws into "<Class@hexhash threw
        // ExceptionClass>" after logging a warning, so one faulty argument never stops the
        // formatting.
        fun lenientToString(messageArg: Any?): String {
            return if (messageArg == null) {
                "null"
            } else {
                try {
                    messageArg.toString()
                } catch (e: Exception) {
                    // Default toString() behavior - see Object.toString()
                    val objectToString =
                        messageArg.javaClass.name +
                            '@' +
                            Integer.toHexString(System.identityHashCode(messageArg))
                    val logger = Logger.getLogger("com.google.common.base.Strings")
                    logger.log(
                        Level.WARNING,
                        "Exception during lenientFormat for " + objectToString,
                        e,
                    )
                    "<" + objectToString + " threw " + e.javaClass.name + ">"
                }
            }
        }

        // Replace every argument with its string form, in place.
        @Suppress("UNCHECKED_CAST")
        val args = messageArgs as Array<Any?>
        // Replaces the vararg elements in place, so each argument's toString runs once, before any
        // text is built.
        for (index in args.indices) {
            args[index] = lenientToString(args[index])
        }

        val placeholderStart = "%s"

        // Substitute each "%s" with the argument at the same index.
        var builder = StringBuilder(template.length + 16 * args.size)
        // templateStart marks the first template character not yet copied; i counts the arguments
        // used so far.
        var templateStart = 0
        var i = 0
        // Stops when the arguments run out or no "%s" is left; leftover placeholders stay as they
        // are. Example: ("a %s b %s", 1) gives "a 1 b %s".
        while (i < args.size) {
            val placeholderStart = template.indexOf(placeholderStart, templateStart)
            if (placeholderStart == -1) {
                break
            }
            builder.append(template, templateStart, placeholderStart)
            builder.append(args[i])
            // Moves past the two characters of "%s".
            templateStart = placeholderStart + 2
            i++
        }
        // Copies whatever follows the last substituted placeholder.
        builder.append(template, templateStart, template.length)

        // Append any extra arguments as " [arg1, arg2, ...]"
        if (i < args.size) {
            // Arguments with no placeholder are added in brackets. Example: ("x %s", 1, 2, 3)
            // gives "x 1 [2, 3]".
            builder.append(" [")
            builder.append(args[i])
            i++
            while (i < args.size) {
                builder.append(", ")
                builder.append(args[i])
                i++
            }
            builder.append(']')
        }
        template = builder.toString()
        return template
    }

    /**
     * Rewrites the TextView's current text by token replacement, so that text must still hold the
     * tokens; on a second call they are already replaced.
     */
    @JvmStatic
    fun setPriceText(
        textView: TextView,
        inAppProvider: ActionResolver,
        sku: String,
        defaultPriceWithCurrency: String,
        defaultSubscriptionPeriod: String?,
        defaultNbDaysFreeTrial: Int?,
    ) {
        var priceAndCurrency = defaultPriceWithCurrency
        // "---" is shown for trial days and period when nothing better is known, also for a
        // resolved product that is not a SubscriptionInApp.
        var nbDayFreeTrial = "---"
        var subPeriod = "---"

        var text = textView.text.toString()

        // A null result sends control to the else branch, where the default price and optional
        // defaults apply.
        val inAppSN = inAppProvider.resolve(sku)
        if (inAppSN != null) {
            priceAndCurrency = inAppSN.priceWithCurrencyToDisplay
            if (inAppSN is SubscriptionInApp) {
                nbDayFreeTrial = inAppSN.numberDaysFreeTrial.toString()
                subPeriod = inAppSN.subscriptionPeriodToDisplay
                // The per-period amounts are built only when one of the three tokens is in the
                // text, so KeyframeInterpolator is not created otherwise.
                if (text.contains("[IAP_PRICE_SUBSCRIPTION_DISPLAYED_BY_YEAR]") ||
                    text.contains("[IAP_PRICE_SUBSCRIPTION_DISPLAYED_BY_MONTH]") ||
                    text.contains("[IAP_PRICE_SUBSCRIPTION_DISPLAYED_BY_WEEK]")
                ) {
                    val price = KeyframeInterpolator(Locale.getDefault(), inAppSN)

                    // Formats an amount with as many fraction digits as it needs
                    fun formatPrice(amount: Float): String {
                        price.numberFormat.maximumFractionDigits = KeyframeInterpolator.fractionDigitsFor(amount)
                        return price.numberFormat.format(amount.toDouble())
                    }

                    // Price per year
                    var formatFinal =
                        when (price.keyframes) {
                            // A YEAR period keeps currentKeyframe as it is; the others scale
                            // amount. Example: MONTH at 9.99 gives 9.99 × 12 = 119.88.
                            BillingPeriod.WEEK -> formatPrice(price.amount * 52.1429f)
                            BillingPeriod.MONTH -> formatPrice(price.amount * 12.0f)
                            BillingPeriod.THREE_MONTHS -> formatPrice(price.amount * 4.0f)
                            BillingPeriod.SIX_MONTHS -> formatPrice(price.amount * 2.0f)
                            BillingPeriod.YEAR ->
                                price.currentKeyframe
                        }

                    // Replace IAP_PRICE_SUBSCRIPTION_DISPLAYED_BY_YEAR
                    text = text.replace("[IAP_PRICE_SUBSCRIPTION_DISPLAYED_BY_YEAR]", formatFinal)

                    // Price per month
                    formatFinal =
                        when (price.keyframes) {
                            // Example: THREE_MONTHS at 30.00 gives 30 × 4 / 12 = 10.00 per month;
                            // WEEK at 2.00 gives 2 × 4.34524 = 8.69048 before formatting.
                            BillingPeriod.WEEK ->
                                formatPrice(price.amount * 4.34524f)
                            BillingPeriod.MONTH ->
                                price.currentKeyframe
                            BillingPeriod.THREE_MONTHS -> formatPrice(price.amount * 4.0f / 12.0f)
                            BillingPeriod.SIX_MONTHS -> formatPrice(price.amount * 2.0f / 12.0f)
                            BillingPeriod.YEAR ->
                                formatPrice(price.amount / 12.0f)
                        }

                    // Replace IAP_PRICE_SUBSCRIPTION_DISPLAYED_BY_MONTH
                    text = text.replace("[IAP_PRICE_SUBSCRIPTION_DISPLAYED_BY_MONTH]", formatFinal)

                    // Price per week
                    formatFinal =
                        when (price.keyframes) {
                            // Example: MONTH at 9.99 gives 9.99 / 4.34524 ≈ 2.299 per week before
                            // formatting; YEAR divides by 52.1429.
                            BillingPeriod.WEEK ->
                                price.currentKeyframe
                            BillingPeriod.MONTH ->
                                formatPrice(price.amount / 4.34524f)
                            BillingPeriod.THREE_MONTHS -> formatPrice(price.amount * 4.0f / 52.1429f)
                            BillingPeriod.SIX_MONTHS -> formatPrice(price.amount * 2.0f / 52.1429f)
                            BillingPeriod.YEAR ->
                                formatPrice(price.amount / 52.1429f)
                        }

                    // Replace IAP_PRICE_SUBSCRIPTION_DISPLAYED_BY_WEEK
                    text = text.replace("[IAP_PRICE_SUBSCRIPTION_DISPLAYED_BY_WEEK]", formatFinal)
                }
            }
        } else {
            // Defaults apply only when the sku is not resolved; a null default keeps "---".
            nbDayFreeTrial = defaultNbDaysFreeTrial?.toString() ?: nbDayFreeTrial
            subPeriod = defaultSubscriptionPeriod ?: subPeriod
        }

        // The generic tokens are replaced in every case, after any per-period tokens; [IAP_PRICE]
        // gets the default price when the sku is not resolved.
        text =
            text
                .replace("[IAP_PRICE]", priceAndCurrency)
                .replace("[NB_DAYS_FREE_TRIAL]", nbDayFreeTrial)
                .replace("[SUBSCRIPTION_PERIOD]", subPeriod)
        textView.text = text
    }

    /**
     * Build seasonItems List<Content>
     */
    @JvmStatic
    fun buildSeasonItems(season: SeasonMetadata): ArrayList<Content> =
        ArrayList<Content>().apply {
            // add season jingle
            add(
                Content(
                    season.id,
                    ContentType.SEASON_JINGLE,
                    season.jingleUrl,
                ),
            )

            // add season preview
            add(
                Content(
                    season.id,
                    ContentType.SEASON_PREVIEW,
                    season.previewUrl,
                ),
            )

            // add episodes jingle and audio
            season.episodes.forEach { episode ->
                add(
                    Content(
                        episode.id,
                        ContentType.EPISODE_JINGLE,
                        episode.jingleUrl,
                    ),
                )
                // Each episode adds its jingle, then its track, so n episodes give 2 + 2n items in
                // a fixed order, e.g. 3 episodes give 8.
                add(
                    Content(
                        episode.id,
                        ContentType.EPISODE_TRACK,
                        episode.audioUrl,
                    ),
                )
            }
        }

    @JvmStatic
    fun runWithLaxStrictMode(
        context: Context,
        callable: Callable<*>,
    ): Any? =
        try {
            // Saved before any change, so the finally block can restore it even when the callable
            // throws.
            val prevPolicy = StrictMode.getThreadPolicy()
            try {
                // Building from prevPolicy keeps the thread's other rules and lifts only the disk
                // read and write checks.
                val newPolicy =
                    StrictMode.ThreadPolicy.Builder(prevPolicy)
                        .permitDiskReads()
                        .permitDiskWrites()
                        .build()
                StrictMode.setThreadPolicy(newPolicy)
                callable.call()
            } finally {
                StrictMode.setThreadPolicy(prevPolicy)
            }
        } catch (e: Throwable) {
            // Any Throwable, from the callable or the policy calls, is logged under "Ads" and
            // becomes null, so null cannot tell a failure from a callable that returned null.
            android.util.Log.e("Ads", "Unexpected exception.", e)
            null
        }
    /*
     * Compute download state for a season.
     */
    @JvmStatic
    fun computeDownloadState(
        contentManager: ContentDownloadManager,
        season: SeasonMetadata,
    ): DownloadStatus {
        var numToDownload = 0
        var numDownloading = 0

        // Each item's state is read through value!!, which throws when an item has no value yet.
        buildSeasonItems(season).forEach { item ->
            val mItemState =
                contentManager.getDownloadState(item).value!!
            mItemState.let {
                when (it) {
                    DownloadStatus.TO_DOWNLOAD -> numToDownload++
                    DownloadStatus.DOWNLOADED -> Unit
                    DownloadStatus.DOWNLOADING -> numDownloading++
                }
            }
        }

        // Any TO_DOWNLOAD item wins over DOWNLOADING; DOWNLOADED only when every item is
        // downloaded. Example: 8 items with 1 TO_DOWNLOAD and 2 DOWNLOADING give TO_DOWNLOAD.
        return when {
            numToDownload > 0 -> DownloadStatus.TO_DOWNLOAD
            numDownloading > 0 -> DownloadStatus.DOWNLOADING
            else -> DownloadStatus.DOWNLOADED
        }
    }

    @JvmStatic
    fun getAppScope(): AppScope {
        // Reads CustomApplication.component on every call; nothing is cached in this object.
        val appScope = CustomApplication.component
        return appScope
    }

    /**
     * Another name for getAppScope, with the same result.
     */
    @JvmStatic
    fun appScope(): AppScope = getAppScope()

    /**
     * Another name for getAppScope, with the same result.
     */
    @JvmStatic
    fun appGraph(): AppScope = getAppScope()

    val appScope: AppScope
        /**
         * The JVM name is needed because the default getter would be getAppScope, clashing with
         * the getAppScope() function.
         */
        @JvmName("appScopeValue") get() = getAppScope()

    @JvmStatic
    fun setSyncEnabled(isEnabled: Boolean) {
        // Looks up the scope on each call and passes the flag to its thirdPartyService.
        getAppScope().thirdPartyService.setEnabled(isEnabled)
    }

    @JvmStatic
    fun tlsVersionOf(javaName: String): I_2 {
        // Matches exact, case-sensitive Java protocol names, e.g. "TLSv1.2" gives TLS_1_2, while
        // "tlsv1.2" throws.
        return when (javaName) {
            "SSLv3" -> I_2.SSL_3_0
            "TLSv1" -> I_2.TLS_1_0
            "TLSv1.1" -> I_2.TLS_1_1
            "TLSv1.2" -> I_2.TLS_1_2
            "TLSv1.3" -> I_2.TLS_1_3
            else -> throw IllegalArgumentException("Unexpected TLS version: $javaName")
        }
    }

    /**
     * The amount is priceAmountMicros / 1,000,000 as a Float, e.g. 4_990_000 gives 4.99;
     * freeTrialPeriod passes through ListenerRegistration2.trialDays.
     */
    @JvmStatic
    fun convert(storeProductDetails: StoreProductDetails): SubscriptionDetails = SubscriptionDetails(
        storeProductDetails.sku,
        ListenerRegistration2.trialDays(storeProductDetails.freeTrialPeriod),
        storeProductDetails.price,
        storeProductDetails.priceCurrencyCode,
        storeProductDetails.priceAmountMicros / 1_000_000F,
        storeProductDetails.subscriptionDuration,
    )

    @JvmStatic
    fun toManagedProduct(storeProductDetails: StoreProductDetails): ManagedProductDetails {

        val sku = storeProductDetails.sku

        // check throws IllegalStateException with this message; both checks must pass, so only
        // details without a trial period or subscription duration are converted.
        check(storeProductDetails.freeTrialPeriod == null) {
            "This is not a managed product | freeTrialPeriod:"+ "null" + " | sku:" + sku + " | storeProductDetails:" + storeProductDetails
        }

        check (storeProductDetails.subscriptionDuration == null) {
            "This is not a managed product | subscriptionDuration==null | sku: $sku | storeProductDetails:$storeProductDetails"
        }

        // The amount comes first here, unlike the SubscriptionDetails constructor above.
        return ManagedProductDetails(
            (storeProductDetails.priceAmountMicros / 1_000_000F),
            sku,
            storeProductDetails.price,
            storeProductDetails.priceCurrencyCode,
        )
    }
    /**
     * Builds a data store for the file given by [produceFile].
     */
    @JvmStatic
    fun createDataStore(
        corruptionHandler: b_2<*>?,
        migrations: List<*>,
        scope: D_2,
        produceFile: DataStoreLambda,
    ): d_2<Preferences> {
        // The casts are unchecked because generics are erased, so a handler or migration list of
        // another type only fails once the data store uses it; the File cast runs when the factory
        // calls the lambda, not here.
        @Suppress("UNCHECKED_CAST")
        return PreferenceDataStoreFactory.create(
            corruptionHandler as b_2<Preferences>?,
            migrations as List<DataMigration<Preferences>>,
            scope,
        ) { produceFile() as File }
    }

}
