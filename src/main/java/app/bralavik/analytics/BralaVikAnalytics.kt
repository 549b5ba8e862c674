/*
 * Turns user actions into named activity reports. Every method fills a fresh JSONObject with its
 * extras and passes it, with a fixed event name, to the injected ActivityReporter. The class keeps
 * no other state, so its methods can be called in any order. Season identifiers always travel
 * under the album_id key, and each typed argument contributes only its value property.
 */
package app.bralavik.analytics

import app.events.ActivityReporter
import org.json.JSONObject

/**
 * appEventLogger is public, so callers can also reach the reporter directly and bypass the fixed
 * keys and event names used here.
 */
class BralaVikAnalytics(
    val appEventLogger: ActivityReporter,
) {

    fun logEpisodeSelected(seasonId: String, episodeId: String, source: ContentSource) {
        val params = JSONObject().apply {
            // seasonId goes out as album_id, the same key the album, launch and information-click
            // events use.
            put("album_id", seasonId)
            put("episode_id", episodeId)
            put("source", source.value)
        }
        appEventLogger.sendActivityReport(
            eventName = "children_zone_episode_selected",
            extras = params,
        )
    }

    fun logAlbumSelected(seasonId: String, source: ContentSource) {
        val params = JSONObject().apply {
            put("album_id", seasonId)
            put("source", source.value)
        }
        appEventLogger.sendActivityReport(
            eventName = "children_zone_album_selected",
            extras = params,
        )
    }

    /**
     * The source here is an AnalyticsEvent and comes first, the reverse of logEpisodeSelected's
     * parameter order.
     */
    fun logEpisodeLaunched(source: AnalyticsEvent, seasonId: String, episodeId: String) {
        val params = JSONObject().apply {
            put("source", source.value)
            put("album_id", seasonId)
            put("episode_id", episodeId)
        }
        appEventLogger.sendActivityReport(
            eventName = "launch_episode",
            extras = params,
        )
    }

    fun logParentalRedirection(source: AppStartSource, targetZone: ProfileZone) {
        val params = JSONObject().apply {
            put("source", source.value)
            put("profile", targetZone.value)
        }
        appEventLogger.sendActivityReport(
            eventName = "parental_zone_redirection_children_zone",
            extras = params,
        )
    }

    fun logTimerChanged(mode: TimerMode, duration: Int) {
        val params = JSONObject().apply {
            // source is fixed to children_zone, and duration is stored unchanged as a JSON number.
            put("source", "children_zone")
            put("mode", mode.value)
            put("duration", duration)
        }
        appEventLogger.sendActivityReport(
            eventName = "timer_changed",
            extras = params,
        )
    }

    fun logAlbumInformationClick(seasonId: String, click: ClickAction) {
        val params = JSONObject().apply {
            put("album_id", seasonId)
            put("action", click.value)
            put("filter_enabled", false)
        }
        appEventLogger.sendActivityReport(
            eventName = "parental_zone_album_information_main_click",
            extras = params,
        )
    }

    fun screenShown(screen: BralaVikScreen) {
        val params = JSONObject().apply {
            put("screen", screen.value)
        }
        appEventLogger.sendActivityReport(
            eventName = "parental_zone_screen_shown",
            extras = params,
        )
    }

    /**
     * Plain delegation, so opening a season emits children_zone_album_selected and cannot be told
     * apart from logAlbumSelected in reports.
     */
    fun trackSeasonOpened(seasonId: String, source: ContentSource) = logAlbumSelected(seasonId, source)
}
