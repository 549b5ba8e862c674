/*
 * Drives the blocked-series screen of one child. While a screen is attached, it observes the
 * child's blocked series ids with refreshCallback. refresh rebuilds the adapter list from every
 * series, marking each as blocked or not, filtering by searchQuery and sorting. Toggling a row
 * writes the opposite blocked state back to the manager. attach must come before refresh, and
 * detach must follow with the same screen.
 */
package app.prilatix

import jaltadex.ContentBlockedManager
import app.series.SerieRepository
import app.observers.SwitchingObserver as SearchEpisodeListener
import sorting.SortKeyComparator
import java.util.Locale

class BlockedContentPresenter(
    contentBlockedManager: ContentBlockedManager,
    serieRepository: SerieRepository,
    childId: String
) {
    val blockedManager: ContentBlockedManager = contentBlockedManager

    val serieRepository: SerieRepository = serieRepository

    val childId: String = childId

    /**
     * Non-null exactly while a screen is attached. attach and detach check it, and refresh
     * requires it.
     */
    var screen: BlockedContentScreen? = null

    /**
     * Kept as typed and lowercased only when compared. Because it starts empty, the first refresh
     * lists every series.
     */
    var searchQuery: String = ""

    val refreshCallback: SearchEpisodeListener = SearchEpisodeListener(this, 13)

    /**
     * Only one screen at a time; a second attach throws IllegalStateException.
     */
    fun attach(screen: BlockedContentScreen) {
        check(this.screen == null) { "A screen is already attached." }
        this.screen = screen
        // observeForever is not tied to a lifecycle, so detach must remove this same callback.
        blockedManager.observeBlockedSerieIds(childId).observeForever(refreshCallback)
    }

    fun detach(screen: BlockedContentScreen) {
        check(this.screen == screen) { "Cannot detach a screen that is not attached." }
        this.screen = null
        blockedManager.observeBlockedSerieIds(childId).removeObserver(refreshCallback)
    }

    fun onSerieToggled(item: BlockedSerie) {
        // The new state is the opposite of the row's state when the list was built. A row built
        // with isBlocked false calls setSerieBlocked(childId, id, true).
        blockedManager.setSerieBlocked(childId, item.serie.id, !item.isBlocked)
    }

    /**
     * Builds the list from scratch on each call: every series from the repository is paired with
     * whether the observed ids contain its id, then filtered and sorted with
     * SortKeyComparator(17). For example, the query "Ow" keeps a series titled "The Owl", because
     * "the owl" contains "ow".
     */
    fun refresh() {
        // Assumes the observed value is already set; a null value throws here.
        val list = blockedManager.observeBlockedSerieIds(childId).value!! as List<*>
        // The lowercased query is matched against the lowercased title; an empty query keeps every
        // series.
        val contentBlockedList = serieRepository.getSeries().map { serie ->
            BlockedSerie(serie, list.contains(serie.id))
        }.filter { contentBlocked ->
            searchQuery.isEmpty() || contentBlocked.serie.title.lowercase(Locale.getDefault())
                .contains(searchQuery.lowercase(Locale.getDefault()))
        }.sortedWith(SortKeyComparator(17))
        // Requires an attached screen; after detach this throws.
        val adapter = screen!!.adapter
        // The adapter's own list is replaced in place, and notifyDataSetChanged then redraws every
        // row.
        adapter.items.run {
            clear()
            addAll(contentBlockedList)
        }
        adapter.notifyDataSetChanged()
    }
}
