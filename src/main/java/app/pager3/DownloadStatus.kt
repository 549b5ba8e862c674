/*
 * Three download states, declared in order from not started to finished.
 */
package app.pager3

/** Download state of one content file, or of a season's files taken together. */
enum class DownloadStatus {
    TO_DOWNLOAD,
    DOWNLOADING,
    DOWNLOADED,
}
