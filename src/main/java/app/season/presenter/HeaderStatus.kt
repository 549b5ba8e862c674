/*
 * A closed set of three header states, so a when over them needs no else branch.
 */
package app.season.presenter

/**
 * What the season details header shows of the season's download: downloaded, the error of a
 * failed download request, or not downloaded (also while it downloads).
 */
enum class HeaderStatus {
    Downloaded,
    Error,
    NotDownloaded,
}
