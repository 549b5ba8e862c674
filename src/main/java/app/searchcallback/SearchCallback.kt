/*
 * The event is typed Any, so a receiver must check its type before using it.
 */
package app.searchcallback

/**
 * Receives what was tapped in a search list: a serie, a season, an episode result or a feed item.
 */
fun interface SearchCallback {
    fun onEventReceived(event: Any)
}
