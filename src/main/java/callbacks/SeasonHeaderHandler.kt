package callbacks

import app.season.presenter.SeasonHeaderListener

/**
 * Header listener of a season details screen; the header's click listeners reach the screen's
 * presenter through [owner].
 */
class SeasonHeaderHandler(val owner: Any) : SeasonHeaderListener
