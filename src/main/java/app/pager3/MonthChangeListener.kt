/*
 * Receives the outcome of a content request: a ready location for the content, or a failure for
 * that same content.
 */
package app.pager3

/**
 * Outcome of [ContentDownloadManager.requestContent]: the local location of the content, or a
 * failure.
 */
interface MonthChangeListener {
    fun onContentReady(content: Content, location: ContentLocation)

    fun onContentFailed(content: Content)
}
