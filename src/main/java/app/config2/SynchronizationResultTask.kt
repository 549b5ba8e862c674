/*
 * Records the outcome of a synchronization pass. It reads the configuration now held in storage
 * and logs a success event with the elapsed time and the configuration id. It then either
 * completes initialization or registers a listener and reports a status. SynchronizationTask posts
 * it to the synchronizer's handler with that pass's attempt id and start time.
 */
package app.config2

import app.initialization.isFinished
import app.navigation.DynamicConfiguration
import org.json.JSONException
import org.json.JSONObject

internal class SynchronizationResultTask : Runnable {
  /**
   * The only constructor sets mode to 0, so run always takes branch 0.
   */
  private val mode: Int
  private val timestampMillis: Long
  private val attemptId: String
  private val target: Any

  constructor(synchronizer: DialogOwner, attemptId: String, startTimeMillis: Long) {
    mode = 0
    this.target = synchronizer
    this.attemptId = attemptId
    this.timestampMillis = startTimeMillis
  }

  override fun run() {
    when (mode) {

      // ======================================================
      // BRANCH 0 — Synchronization Result
      // ======================================================
      0 -> {
        val synchronizer = target as DialogOwner
        val storage = synchronizer.drawableLoader
        // A null id means storage holds no DynamicConfiguration, which leads to status 1 without
        // any event being logged.
        val currentConfigurationTileId = (storage.senary as DynamicConfiguration?)?.id

        val status =
            if (currentConfigurationTileId != null) {

              // This counts from the start time given to the synchronization task, so it covers
              // the whole fetch and extraction; for example, a start of 1000 with now at 4500
              // gives 3500.
              val elapsedTimeMillis = System.currentTimeMillis() - timestampMillis

              val metricsEventFormat = synchronizer.ipcBinderStub

              val logEvent = JSONObject()
              try {
                logEvent.put("event_type", "ds3_configuration_loading_succeeded")
                metricsEventFormat.addAttemptInfo(attemptId, logEvent)

                val baseDetails = metricsEventFormat.baseDetails()
                baseDetails.put("elapsed_time", elapsedTimeMillis)
                baseDetails.put("dynamic_configuration_id", currentConfigurationTileId)
                logEvent.put("details", baseDetails.toString())

                metricsEventFormat.sender.send(logEvent)
              } catch (e: JSONException) {
                e.printStackTrace()
              }

              // ======================================================
              // Fire the sync callback
              // ======================================================
              val configChangeCallback = synchronizer.configLoader
              // If the loader is already finished, initialization completes here and the early
              // return skips reportState. Otherwise SynchronizationCompletionListener is
              // registered and status 3 is reported.
              if (isFinished(configChangeCallback.getConnectionState())) {
                synchronizer.onInitialized()
                return
              } else {
                configChangeCallback.addPurchaseListener(SynchronizationCompletionListener(synchronizer))
              }

              3
            } else {
              1
            }

        synchronizer.reportState(status)
      }
    }
  }
}
