package listeners

import app.library.seriedetails.SerieHeaderListener

/**
 * Header listener of a series details screen; the header's click listeners reach the screen's
 * presenter through [activity].
 */
class ActivityHeaderListener(val activity: Any) : SerieHeaderListener
