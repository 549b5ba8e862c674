/*
 * Performs one synchronization pass on whatever thread runs it. It first checks the locally stored
 * configuration against the app manifest and deletes it if it no longer fits. It then decides from
 * the trigger, connectivity and a persisted timestamp whether to fetch. A fetch posts the manifest
 * as JSON with identifying headers, saves the response as a zip and extracts it into the storage
 * root. The timestamp in prefsState is both the throttle input and the record of the last
 * completed cycle. Every path ends by posting a SynchronizationResultTask to the synchronizer's
 * handler.
 */
package app.config2

import android.os.Build
import android.util.Log
import results.SuccessResult as ConfigurationAvailable
import results.FailureResult as ConfigurationUnavailable
import app.requirements.RequirementsCapabilities
import app.zip.ZipUtils
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.zip.ZipInputStream
import kotlin.math.abs
import org.json.JSONArray
import org.json.JSONObject

internal class SynchronizationTask(
    private val synchronizer: DialogOwner,
    private val trigger: SynchronizationTrigger,
    private val loadAttemptId: String,
    private val startTimeMillis: Long,
) : Runnable {
  override fun run() {
    val storage = synchronizer.drawableLoader
    val configSyncPersistence = synchronizer.prefsState

    // Right before the synchronization starts, we check the locally stored configuration.
    val hotswapResult = storage.loadConfiguration()
    if (hotswapResult is ConfigurationUnavailable) {
      // Without a local configuration, reset the timestamp so the next synchronization is not
      // throttled.
      configSyncPersistence.timestamp = -1
      // With the timestamp at -1, the FOREGROUND check computes abs(-1 - now). That exceeds any
      // threshold smaller than the current clock value, so the next foreground pass fetches.
      configSyncPersistence.prefs
          .edit()
          .putLong(
              "key.key_latest_synchronization_triggered_timestamp",
              configSyncPersistence.timestamp,
          )
          .apply()
    } else if (hotswapResult is ConfigurationAvailable) {
      // Make sure the requirements of the app are still satisfied.
      val manifest = synchronizer.appManifestManager.manifest
      // Requirements are the union of every placement's requirements in the manifest, and
      // capabilities are the ones the app declares.
      val manifestRequirements =
          RequirementsCapabilities(
              manifest.placementToRequirements.values.flatten().toSet(),
              manifest.capabilities,
          )
      val dynamicConfiguration = hotswapResult.dynamicConfiguration

      val placementKeyRequirements = mutableSetOf<String>()
      val placementKeyCapabilities = mutableSetOf<String>()
      // Placement keys themselves count as capabilities, so a manifest requirement can be met by a
      // placement key name as well as by a graph's declared capability.
      placementKeyCapabilities.addAll(
          dynamicConfiguration.navigationPack.placementKeyToNavigationGraph.keys)

      for (placementKey in dynamicConfiguration.navigationPack.placementKeyToNavigationGraph.keys) {
        val t =
            dynamicConfiguration.navigationPack.placementKeyToNavigationGraph.getValue(placementKey)
        placementKeyRequirements += t.requirements
        placementKeyCapabilities += t.capabilities
      }

      // The check runs both ways. Every manifest requirement must be provided by the stored
      // configuration, and every requirement of the stored graphs must be among the app's
      // capabilities. For example, if the manifest requires {a} and the graphs provide {a, b} but
      // require {c}, the check fails unless the app declares c.
      val allRequiredRequirementsAreMet =
          placementKeyCapabilities.containsAll(manifestRequirements.requirements) &&
              manifestRequirements.capabilities.containsAll(placementKeyRequirements)

      // Only evaluated when the requirements are met.
      val latestDynamicConfigurationServesAllPlacementKeys by lazy {
        // Every placement the manifest declares must have a navigation graph in the stored
        // configuration, while extra graphs are allowed.
        dynamicConfiguration.navigationPack.placementKeyToNavigationGraph.keys.containsAll(
            synchronizer.appManifestManager.manifest.placementToRequirements.keys)
      }

      // A stored configuration that fails either check is removed and the throttle timestamp is
      // reset, so FOREGROUND throttling does not hold back the fetch below.
      if (!allRequiredRequirementsAreMet || !latestDynamicConfigurationServesAllPlacementKeys) {
        // Delete the local configuration if any requirement is not met
        storage.deleteRootFolder()

        configSyncPersistence.timestamp = -1
        configSyncPersistence.prefs
            .edit()
            .putLong(
                "key.key_latest_synchronization_triggered_timestamp",
                configSyncPersistence.timestamp,
            )
            .apply()
      }
    }

    // Perform fetch
    val dynamicConfigSynchronizationDebugParams =
        synchronizer.debugParamsHolder.debugParams

    // Inside run, the debug params' members (bypassThrottle, throttleOverrideMillis, skipFetch)
    // are read unqualified. return@run leaves only this block, so the final handler post still
    // happens.
    dynamicConfigSynchronizationDebugParams.run {

      // Ignore throttle conditions as set by debug build tools
      if (!bypassThrottle) {
        // Don't even attempt any sync if offline or throttling condition is false
        if (!synchronizer.connectivity.isOnline) {
          // When offline, postResult is called and the deletion, fetch and timestamp update below
          // are all skipped.
          synchronizer.postResult(loadAttemptId, startTimeMillis)
          return@run
        }
        when (trigger) {
          // These triggers are never throttled; only FOREGROUND is checked against the timestamp.
          SynchronizationTrigger.INITIALIZE,
          SynchronizationTrigger.EXTERNAL,
          SynchronizationTrigger.APPLICATION_SYNCHRONIZATION_CALL,
          SynchronizationTrigger.ON_BOARDING_MARKED_COMPLETED -> {}
          SynchronizationTrigger.FOREGROUND -> {
            // The flag records that the in-memory timestamp has already been loaded from
            // preferences. Until then, the stored value replaces it, falling back to the current
            // in-memory value.
            if (!configSyncPersistence.flag) {
              configSyncPersistence.flag = true
              configSyncPersistence.timestamp =
                  configSyncPersistence.prefs.getLong(
                      "key.key_latest_synchronization_triggered_timestamp",
                      configSyncPersistence.timestamp,
                  )
            }
            // abs keeps the distance positive even when the stored time is later than now. For
            // example, with stored 10,000, now 70,000 and threshold 30,000, the distance is 60,000
            // and the fetch proceeds. At now 35,000 the distance is only 25,000 and the pass ends.
            val currentDelay =
                abs(configSyncPersistence.timestamp - System.currentTimeMillis())
            val threshold = throttleOverrideMillis ?: DialogOwner.defaultDelay
            if (currentDelay > threshold) {
              // proceed
            } else {
              synchronizer.postResult(loadAttemptId, startTimeMillis)
              return@run
            }
          }
        }
      }
      // The stored configuration is deleted before fetching, even when skipFetch is set, so a
      // skipped fetch leaves no local configuration.
      storage.deleteRootFolder()
      // Ignore fetch invocation as set by debug build tools
      if (!skipFetch) {
        val configurationDirectory = storage.rootFolder()
        // The download target sits in the root that was just cleared, and the same path is rebuilt
        // after the download for reading.
        val destinationFile = File(configurationDirectory, "ds3_dynamic_configuration.zip")

        val networkManager = synchronizer.networkManager
        val baseUrl =
            when (synchronizer.isDevelopment) {
              true -> "https://dev.api.config-service.example/dynamic-configuration"
              false -> "https://prod.api.config-service.example/dynamic-configuration"
            }

        val appManifest = synchronizer.appManifestManager.manifest

        // Each placement's requirements become a JSON array under its key, for example {"home":
        // ["x", "y"]}.
        val placementKeyToRequirementsJSON = JSONObject()
        for (entry in appManifest.placementToRequirements.entries) {
          val jsonArray = JSONArray()
          for (value in entry.value) {
            jsonArray.put(value)
          }
          placementKeyToRequirementsJSON.put(entry.key, jsonArray)
        }

        val appManifestJSON =
            JSONObject().apply {
              put("app_version", appManifest.appVersion)
              put("ds_sdk_version", "3.04.00")
              put("installation_id", appManifest.installationId)
              put("locale", appManifest.locale)
              put(
                  "qualifier_screen_size_category",
                  appManifest.screenSizeCategory,
              )
              put(
                  "placement_key_to_requirements",
                  placementKeyToRequirementsJSON,
              )

              val capabilitiesArray = JSONArray()
              for (capability in appManifest.capabilities) {
                capabilitiesArray.put(capability)
              }
              put("capabilities", capabilitiesArray)
            }

        Log.d("DS Synchronization", "------------------------------------")
        Log.d("DS Synchronization", "------------------------------------")
        Log.d("DS Synchronization", "DYNAMIC SCREEN SYNCHRONIZATION START")
        Log.d("DS Synchronization", "Here is the App Manifest:")
        // Pretty-prints the full request body to the debug log with an indentation of 4 spaces.
        Log.d("DS Synchronization", appManifestJSON.toString(4))
        Log.d("DS Synchronization", "------------------------------------")
        Log.d("DS Synchronization", "------------------------------------")

        val headers = HashMap<String, String>()

        synchronizer.let { appEnvironment ->
          with(appEnvironment.tokenManager) {
            // Debug overrides take precedence over the real token or version, and a missing value
            // is sent as an empty header rather than left out.
            headers["X-App-Token"] =
                appEnvironment.debugParamsHolder.debugParams.tokenOverride ?: applicationToken ?: ""
          }

          with(appEnvironment.versionManager) {
            headers["X-App-Version"] =
                appEnvironment.debugParamsHolder.debugParams.versionOverride ?: version ?: ""
          }

          headers["X-Device-Type"] = "android"
          headers["X-Device-Family"] = "android"
          // Build.MODEL is filtered to printable ASCII before use as a header value, and a null
          // model gets a fixed placeholder.
          headers["X-Device-Name"] =
              Build.MODEL?.asAsciiWithSquaredIsTwo()
                  ?: "no_android_device_name_because_null_build_dot_model"
          headers["X-Sdk-Version"] = "3.04.00"

          // The response is written to the zip inside the storage root, which extraction then
          // reads.
          networkManager.postAndSave(baseUrl, headers, appManifestJSON, destinationFile)

          val zipInput = File(storage.rootFolder(), "ds3_dynamic_configuration.zip")
          val extractDestination =
              File(storage.rootFolder(), "ds3_dynamic_configuration")

          // An IOException while opening or reading the archive counts as failure, and use closes
          // the stream in either case.
          val unzipSuccessful =
              try {
                ZipInputStream(BufferedInputStream(FileInputStream(zipInput)))
                    .use { ZipUtils.extractZipSafely(it, extractDestination) }
              } catch (e: IOException) {
                false
              }

          // Only a successful extraction calls postResult. On failure, a fetch_failed event with
          // the elapsed time is logged instead, and the timestamp below is still updated.
          if (unzipSuccessful) {
            // Post Result ONLY IF fetch attempt is successful
            synchronizer.postResult(loadAttemptId, startTimeMillis)
          } else {
            val elapsedTimeMillis = System.currentTimeMillis() - startTimeMillis
            synchronizer.ipcBinderStub.logEvent(
                elapsedTimeMillis,
                loadAttemptId,
                "fetch_failed",
                "",
            )
          }
        }
      }

      // The time is taken after the fetch, so throttling counts from the end of this cycle.
      val cycleEndedTimestamp = System.currentTimeMillis()
      // Setting the flag here means later FOREGROUND passes use the in-memory timestamp written
      // below instead of reading preferences again.
      if (!configSyncPersistence.flag) {
        configSyncPersistence.flag = true
        configSyncPersistence.timestamp =
            configSyncPersistence.prefs.getLong(
                "key.key_latest_synchronization_triggered_timestamp",
                configSyncPersistence.timestamp,
            )
      }
      // This is recorded whether the fetch succeeded, failed or was skipped; only the offline and
      // throttled exits bypass it.
      configSyncPersistence.timestamp = cycleEndedTimestamp
      configSyncPersistence.prefs
          .edit()
          .putLong(
              "key.key_latest_synchronization_triggered_timestamp",
              configSyncPersistence.timestamp,
          )
          .apply()
    }

    // This runs after every path, including the offline and throttled exits, because those only
    // leave the run block.
    synchronizer.handler.post(
        SynchronizationResultTask(synchronizer, loadAttemptId, startTimeMillis),
    )
  }
}

/** Replaces '²' with '2' and keeps only printable ASCII characters and tabs. */
private fun String.asAsciiWithSquaredIsTwo(): String {
  // For example, "Model X²" becomes "Model X2", while characters such as é or a newline are
  // dropped.
  val replaced = replace("\u00b2", "2")
  val result = StringBuilder()
  for (char in replaced) {
    // Keeps codes 32 through 126 plus tab.
    if ((char.code > 31 || char == '\t') && char.code < 127) {
      result.append(char)
    }
  }
  return result.toString()
}
