// Pasted library internals moved aside from SynchronizationResultTask: out of the build (see README).
package app.config2

import android.content.Context
import app.sdkconfig.AppConfig
import app.sessiondata.ActivitySession
import app.sessions.SessionEventLogger
import app.sessions.SessionState
import app.settings.AppSettingsStore

/**
 * Updates the shared activity session in SessionState for one event at timestampMillis. Its one
 * constructor sets mode to 1, and run has only one branch.
 */
class SynchronizationResultTaskLibraryCopies : Runnable {
  private val mode: Int
  private val timestampMillis: Long
  private val attemptId: String
  private val target: Any

  /**
   * attemptId is used as the activity name in the session logs, and target as the Context for
   * starting sessions.
   */
  constructor(timestampMillis: Long, attemptId: String, target: Context) {
    mode = 1
    this.timestampMillis = timestampMillis
    this.attemptId = attemptId
    this.target = target
  }

  override fun run() {
    when (mode) {
      // ======================================================
      // BRANCH 1 — Activity session tracking
      // ======================================================
      else -> {
        val activityName = attemptId
        val appContext = target as Context
        val now = timestampMillis

        val previousStart: Long? = SessionState.geolocator?.lastEventTime
        // Null only when no session exists yet, so the "nothing to compare" case below never fires
        // after the first case.
        val intervalMs = previousStart?.let { now - it }

        when {

          // ------------------------------------------------
          // CASE 1 — No session yet → start one
          // ------------------------------------------------
          SessionState.geolocator == null -> {
            // The first event opens a session, starting at this event's time.
            SessionState.geolocator = ActivitySession(now, null)
            SessionEventLogger.logSessionStart(appContext, activityName, SessionState.DISPATCH_PERIOD)
          }

          // Nothing to compare
          intervalMs == null -> {}

          // ------------------------------------------------
          // CASE 2 — Idle gap exceeded → new session
          // ------------------------------------------------
          intervalMs >
              (AppSettingsStore.getCachedSettings(AppConfig.applicationId())?.sessionTimeoutSeconds
                  ?: 60) * 1000 -> {
            // The old session must be logged as ended before it is replaced on the line after the
            // start. The timeout is in seconds and defaults to 60 when no settings are cached. For
            // example, 60 s gives 60000 ms: a gap of 61000 starts a new session, a gap of 5000
            // only counts a gap, and a gap of 800 changes only the last event time.
            SessionEventLogger.logSessionEnd(
                activityName, SessionState.geolocator, SessionState.DISPATCH_PERIOD)
            SessionEventLogger.logSessionStart(appContext, activityName, SessionState.DISPATCH_PERIOD)
            SessionState.geolocator = ActivitySession(now, null)
          }

          // ------------------------------------------------
          // CASE 3 — Gap longer than 1s → count it
          // ------------------------------------------------
          intervalMs > 1000L -> {
            SessionState.geolocator?.let { it.gapCount++ }
          }
        }

        // ======================================================
        // Update the last event time
        // ======================================================
        SessionState.geolocator?.lastEventTime = now

        // Saved after lastEventTime is updated, so the stored session holds this event's time.
        SessionState.geolocator?.persist()
      }
    }
  }
}
