package app.contents

import app.pager3.Content
import app.util.AppUtils
import season.SeasonMetadata

/**
 * The downloadable contents of a season: its jingle and preview, then each episode's jingle and audio.
 */
object SeasonContents {

    @JvmStatic
    fun of(season: SeasonMetadata): ArrayList<Content> = AppUtils.buildSeasonItems(season)
}
