package videoreader

/** The size of the decoded video, in pixels, as the player reported it. */
data class VideoDimensChangeEvent(val width: Int, val height: Int)
