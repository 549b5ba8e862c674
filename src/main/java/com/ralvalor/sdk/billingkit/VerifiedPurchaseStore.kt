/*
 * Serves two roles depending on which constructor is used. Built from a config, it holds that
 * config, an OkHttpClient and a reflectively created store billing graph, and lazily builds the
 * BillingManager from them. Built from preferences, a device tag, a ValueProvider and a parser, it
 * keeps verified transactions as a string set in those preferences. Each entry is the transaction
 * JSON XOR-ed with the tag and then Base64 encoded. Methods cast the untyped fields to the role
 * they expect, so calling one on a store of the other kind throws ClassCastException.
 */
package com.ralvalor.sdk.billingkit

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import androidx.constraintlayout.core.state.b_2
import app.cache.ItemClickBinder
import app.childprofile.ui.ListenerProxy
import app.config4.BaseConfig
import billing.BillingMainThreadListener
import billing.MainThreadBillingCallbacks
import com.ralvalor.sdk.billingkit.`BillingModule$InternalGraph` as InternalGraph
import okhttp3.OkHttpClient as HttpClient
import org.json.JSONException
import org.json.JSONObject
import listeners.ListenerRegistration2
import settings2.ValueProvider
import java.lang.reflect.InvocationTargetException

/** Tracks verified purchases  */
class VerifiedPurchaseStore {
    /**
     * These untyped fields change meaning by constructor. key is either the config or the device
     * tag, and preferences is either the HTTP client or SharedPreferences. graph is either the
     * module graph or a ValueProvider, and serializer is either the BillingManager or the
     * transaction parser.
     */
    @JvmField val key: Any
    @JvmField val preferences: Any
    @JvmField val graph: Any
    var serializer: Any? = null

    /**
     * Constructor
     *
     * @param config billing kit configuration, also used to load the store billing graph
     */
    constructor(config: ItemClickBinder) {
        val httpClient = HttpClient()
        key = config
        preferences = httpClient
        val context = (config.baseConfig as BaseConfig).appContext
        graph = createGraph(context)
    }

    /**
     * Constructor
     *
     * @param sharedPreferences     where the transactions are saved
     * @param str                   to encode/decode transactions
     * @param stringBuilderF        encoder of the saved transactions
     * @param transactionJsonParser converts transactions to and from JSON
     */
    constructor(
        sharedPreferences: SharedPreferences,
        str: String,
        stringBuilderF: ValueProvider,
        transactionJsonParser: VerifiedTransactionParser,
    ) {
        preferences = sharedPreferences
        key = str
        graph = stringBuilderF
        serializer = transactionJsonParser
    }

    fun getBillingController(): BillingManager {
        // Locking on this makes the lazy build run only once even when threads race, and later
        // calls return the same instance.
        synchronized(this) {
            if (serializer == null) {
                val config = key as ItemClickBinder
                val context = (config.baseConfig as BaseConfig).appContext
                val suppiler =
                    ListenerRegistration2(14, this, context)
                val locker =
                    b_2(13)
                val logger = CallbackAdapter(this, 0)
                val filter = CallbackAdapter(context, 3)
                // The manager gets the graph's store billing manager and a copy of the configured
                // product types, so later changes to the config list do not reach it.
                val triggerQueueProcessor = BillingManagerImpl(
                    (graph as InternalGraph).storeBillingManager,
                    locker,
                    logger,
                    filter,
                    suppiler,
                    ArrayList(
                        config.productTypes as List<*>
                    )
                )
                serializer = triggerQueueProcessor
                // In debug builds the cached controller is the ListenerProxy with main-thread
                // listeners added on top, not the bare manager.
                if ((config.baseConfig as BaseConfig).isDebug) {
                    val proxy = ListenerProxy(triggerQueueProcessor)
                    proxy.addPurchaseListener(BillingMainThreadListener())
                    proxy.addUpdateListener(MainThreadBillingCallbacks())
                    serializer = proxy
                }
            }
            return serializer as BillingManager
        }
    }

    fun saveTransaction(transaction: PurchaseSnapshot) {
        // The set returned by getStringSet must not be modified, so a copy is edited and written
        // back. Saving the same transaction twice leaves one entry.
        val stringSet = (preferences as SharedPreferences).getStringSet(
            TRANSACTIONS_KEY,
            HashSet()
        )
        val transactionsBase64 = HashSet(stringSet)

        val transactionJson =
            (serializer as PurchaseJsonParser).toJson(transaction)
        val encoded = ValueProvider.xorEncode(transactionJson, key as String)
        transactionsBase64.add(encoded)

        val prefs = preferences.edit()
        prefs.putStringSet(TRANSACTIONS_KEY, transactionsBase64)
        // commit writes synchronously on the calling thread.
        prefs.commit()
    }

    fun removeTransaction(transaction: PurchaseSnapshot) {
        val stringSet = (preferences as SharedPreferences).getStringSet(
            TRANSACTIONS_KEY,
            HashSet()
        )
        val transactionsBase64 = HashSet(stringSet)

        val transactionJson =
            (serializer as PurchaseJsonParser).toJson(transaction)
        val encoded = ValueProvider.xorEncode(transactionJson, key as String)
        // Removal only matches if toJson and xorEncode reproduce exactly the string that was
        // saved; otherwise the set is written back unchanged.
        transactionsBase64.remove(encoded)

        val prefs = preferences.edit()
        prefs.putStringSet(TRANSACTIONS_KEY, transactionsBase64)
        prefs.commit()
    }

    fun loadTransactions(): ArrayList<PurchaseSnapshot> {
        val stringSet = (preferences as SharedPreferences).getStringSet(
            TRANSACTIONS_KEY,
            HashSet()
        )

        val result = ArrayList<PurchaseSnapshot>()
        // Each entry is the Base64 of the transaction JSON XOR-ed with the key
        stringSet!!.forEach { encoded ->
            val decoded = key as String
            val data = try {
                Base64.decode(encoded, 0)
            } catch (e: IllegalArgumentException) {
                throw RuntimeException(e)
            }

            val bytes = decoded.toByteArray(Charsets.UTF_8)
            val plain = ByteArray(data.size)

            for (index in data.indices) {
                plain[index] = (data[index].toInt() xor bytes[index % bytes.size].toInt()).toByte()
            }

            val transactionJson = String(plain, Charsets.UTF_8)
            // Keys s and t are required, and q defaults to 1. One bad entry, including one saved
            // under another device tag, throws and aborts the whole load.
            val transaction = try {
                val jsonObject = JSONObject(transactionJson)
                val checkedProduct = jsonObject.getString("s")
                val transactionToken = jsonObject.getString("t")
                val quantity =
                    if (jsonObject.has("q")) jsonObject.getInt("q") else 1
                PurchaseSnapshot(
                    quantity,
                    checkedProduct,
                    transactionToken
                )
            } catch (e: JSONException) {
                throw IllegalStateException("Error while converting from JSON", e)
            }

            result.add(transaction)
        }

        return result
    }

    companion object {
        private const val TRANSACTIONS_KEY = "pref.key.verified_transactions_key"

        private fun createGraph(context: Context): InternalGraph {
            // The GMS class is referenced directly, so it is always found. Finding the HMS class
            // by name as well throws, because depending on both implementations is rejected.
            val gmsBillingGraph: Class<*>? = GmsBillingGraph::class.java
            var hmsBillingGraph: Class<*>? = null

            try {
                hmsBillingGraph = Class.forName("com.ralvalor.sdk.billingkit.HmsBillingGraph")
            } catch (e: ClassNotFoundException) {
                // Ignored
            }

            val hasGms = gmsBillingGraph != null
            val hasHms = hmsBillingGraph != null
            if (hasGms && hasHms) {
                throw IllegalStateException("Your application cannot depends on both GMS and HMS implementation of billing-kit")
            } else {
                return if (hasGms) {
                    this.createGraph(context, gmsBillingGraph!!)
                } else if (hasHms) {
                    this.createGraph(context, hmsBillingGraph!!)
                } else {
                    throw IllegalStateException("Your application should depends on GMS or HMS implementation of billing-kit")
                }
            }
        }

        fun createGraph(context: Context, graphClass: Class<*>): InternalGraph {
            try {
                // The graph class needs a public constructor taking a Context. Reflection
                // failures, including an exception thrown inside that constructor, are rethrown as
                // IllegalStateException.
                return graphClass.getConstructor(Context::class.java).newInstance(context) as InternalGraph
            } catch (e: NoSuchMethodException) {
                throw IllegalStateException(e)
            } catch (e: IllegalAccessException) {
                throw IllegalStateException(e)
            } catch (e: InstantiationException) {
                throw IllegalStateException(e)
            } catch (e: InvocationTargetException) {
                throw IllegalStateException(e)
            }
        }
    }
}
