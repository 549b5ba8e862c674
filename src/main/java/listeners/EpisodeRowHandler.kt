package listeners

import app.season.presenter.EpisodeRowListener

/**
 * Episode row listener of a season details screen; the row's click listener reaches the screen's
 * presenter through [owner].
 */
class EpisodeRowHandler(val owner: Any) : EpisodeRowListener
