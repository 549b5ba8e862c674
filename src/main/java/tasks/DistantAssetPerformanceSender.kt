/*
 * The two constructors fill separate sets of fields. Only the first one makes sendEvent usable,
 * because sendEvent needs the mapper and the executor. sendEvent builds the payload on the calling
 * thread and posts it on the executor through a lazily created poster. The second form only stores
 * the config and the HTTP client.
 */
package tasks

import android.util.Log
import app.config4.BaseConfig
import com.ralvalor.android.sdk.dynamic_screen.internal.distant_asset_performance_tracking_network.DistantAssetPerformanceTrackingNetworkException
import java.util.concurrent.Executor
import mainthread.MainThreadPost
import net.solmevio.JsonHttpPoster
import okhttp3.OkHttpClient
import org.json.JSONObject
import payload.TrackingPayloadMapper

/**
 * Sends the SDK's distant asset performance events, one POST per event on [executor], with the
 * application token. The bootstrap form carries the app's config and HTTP client to the
 * SessionController built from it; billingManager, sku, shouldConsume, callback and handler are
 * read by BillingCallback and EventRelay.
 */
class DistantAssetPerformanceSender {

    var applicationToken: String? = null
    var payloadMapper: TrackingPayloadMapper? = null
    var mainThreadPost: MainThreadPost? = null
    var executor: Executor? = null
    var baseConfig: BaseConfig? = null
    var okHttpClient: OkHttpClient? = null

    var billingManager: Any? = null
    var sku: Any? = null
    var shouldConsume: Boolean = false
    var callback: Any? = null
    var handler: Any? = null

    /**
     * The poster is created on the first send and then reused.
     */
    private val poster by lazy { JsonHttpPoster() }

    constructor(
        applicationToken: String?,
        payloadMapper: TrackingPayloadMapper,
        mainThreadPost: MainThreadPost,
        executor: Executor
    ) {
        this.applicationToken = applicationToken
        this.payloadMapper = payloadMapper
        this.mainThreadPost = mainThreadPost
        this.executor = executor
    }

    constructor(baseConfig: BaseConfig, okHttpClient: OkHttpClient) {
        this.baseConfig = baseConfig
        this.okHttpClient = okHttpClient
    }

    fun sendEvent(event: JSONObject) {
        // On an instance built with the second constructor, payloadMapper and executor are null,
        // and this throws NullPointerException.
        val body = payloadMapper!!.toPayload(listOf(event))
        // A null token is sent as an empty header; the second header is a fixed SDK version
        // string.
        val headers = mapOf("X-App-Token" to (applicationToken ?: ""), "X-Sdk-Version" to "3.04.00")
        executor!!.execute {
            try {
                poster.postJson(URL, headers, body)
            } catch (e: DistantAssetPerformanceTrackingNetworkException) {
                Log.e("DistantAssetTracking", "Failed to send distant asset performance event", e)
            }
        }
    }

    companion object {
        const val URL = "https://prod.api.config-service.example/distant-asset-performance"
    }
}
