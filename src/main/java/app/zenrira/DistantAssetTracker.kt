/*
 * Builds and sends performance events for remote asset loads: one when a load starts, one when it
 * succeeds and one when it fails. Each method fills in the fields for its event, then calls
 * addCommonFields to add installation, version, loader, configuration and local time data. It then
 * hands the JSON to the performance sender. If a JSONException occurs, it is printed and that
 * event is dropped instead of rethrown.
 */
package app.zenrira

import app.config2.DynamicConfigSyncManager
import time.TimeManager
import tasks.DistantAssetPerformanceSender
import app.analytics2.DataSource

import org.json.JSONException
import org.json.JSONObject

class DistantAssetTracker(
    private val applicationVersion: String?,
    private val performanceSender: DistantAssetPerformanceSender,
    private val installationId: String?,
    private val configurationSynchronizationManager: DynamicConfigSyncManager,
    private val timeManager: TimeManager
) {
    /**
     * Changes json in place. org.json removes a key when put is given a null value. So when
     * installationId, applicationVersion or the dynamic configuration is null, its key is left out
     * rather than sent as null.
     */
    fun addCommonFields(json: JSONObject, loaderInfo: LoaderInfo) {
        json.put("installation_id", installationId)
        // Every event carries these same SDK and format version values.
        json.put("ds_sdk_version", "3.04.00")
        json.put("format_version", 3)
        json.put("application_version", applicationVersion)
        json.put("loader_implementation_name", loaderInfo.name)
        json.put("loader_implementation_version", loaderInfo.version)
        json.put("dynamic_configuration_id", configurationSynchronizationManager.dynamicConfiguration?.id)
        json.put("local_time", timeManager.getLocalEpochTimeMs())
    }

    fun logLoadingFailed(
        url: String,
        pageContainerUuid: String,
        displayAttemptId: String,
        detailsJsonObject: JSONObject,
        elapsedTimeMs: Long,
        loaderInfo: LoaderInfo
    ) {
        val json = JSONObject()

        try {
            json.put("event_type", "distant_asset_loading_failed")
            json.put("url", url)
            json.put("page_container_uuid", pageContainerUuid)
            json.put("attempt_id", displayAttemptId)

            // This also changes the caller's detailsJsonObject, which keeps the elapsed_time key
            // after the call.
            detailsJsonObject.put("elapsed_time", elapsedTimeMs)
            // Details are stored as serialized text, not as a nested object, so a receiver reads a
            // JSON string here.
            json.put("details", detailsJsonObject.toString())

            addCommonFields(json, loaderInfo)

            performanceSender.sendEvent(json)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * Sends the start event. Unlike the other two events, it has no details field.
     */
    fun trackRequest(
        url: String,
        pageContainerUuid: String,
        displayAttemptId: String,
        loaderInfo: LoaderInfo
    ) {
        val json = JSONObject()

        try {
            json.put("event_type", "distant_asset_loading_started")
            json.put("url", url)
            json.put("page_container_uuid", pageContainerUuid)
            json.put("attempt_id", displayAttemptId)

            addCommonFields(json, loaderInfo)

            performanceSender.sendEvent(json)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    fun logLoadingSucceeded(
        url: String,
        pageContainerUuid: String,
        displayAttemptId: String,
        elapsedTimeMs: Long,
        dataSource: DataSource,
        loaderInfo: LoaderInfo
    ) {
        val json = JSONObject()

        try {
            json.put("event_type", "distant_asset_loading_succeeded")
            json.put("url", url)
            json.put("page_container_uuid", pageContainerUuid)
            json.put("attempt_id", displayAttemptId)

            val detailsJson = JSONObject()

            detailsJson.put("elapsed_time", elapsedTimeMs)

            // This when is an expression with no else branch, so it must cover every DataSource
            // constant. A new constant will not compile until it is mapped here.
            val dataSourceName = when (dataSource) {
                DataSource.DATA_DISK_CACHE -> "data_disk_cache"
                DataSource.REMOTE -> "remote"
                DataSource.LOCAL -> "local"
                DataSource.RESOURCE_DISK_CACHE -> "resource_disk_cache"
                DataSource.MEMORY_CACHE -> "memory_cache"
                DataSource.OTHER -> "other"
            }

            detailsJson.put("data_source", dataSourceName)

            // Serialized for the same reason as in logLoadingFailed, so both events have the same
            // details shape.
            json.put("details", detailsJson.toString())

            addCommonFields(json, loaderInfo)

            performanceSender.sendEvent(json)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }
}
