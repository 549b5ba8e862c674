package search

/**
 * Listener of a search results section; the tapped result goes to the search callback.
 */
typealias SearchEpisodesSectionListener = app.searchcallback.SearchCallback
