package app.pager3

/**
 * Callback of one queued content download.
 */
interface EmptySearchMetadata {
    /** The download was removed from the queue before it finished. */
    fun markDownloadQueued()

    /** The download failed with the given code. */
    fun onProgress(code: Int)

    /** The content was downloaded and stored. */
    fun logDownloadEvent()
}
