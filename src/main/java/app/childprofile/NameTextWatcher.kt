/*
 * Pushes every text change of a search field into a presenter's query and refreshes that
 * presenter; kind decides which screen target is.
 */
package app.childprofile

import android.text.Editable
import android.text.TextWatcher
import app.prilatix.BlockedContentScreen
import com.zalnomex.proto.project.a.parent_zone.search.SearchFragment

/**
 * Text watcher of a search field: each change of the text becomes the query of the screen's
 * presenter (1: parent-zone search, 2: blocked-series list), which then refreshes its results.
 */
class NameTextWatcher(private val kind: Int, private val target: Any) : TextWatcher {

    /**
     * Only the settled text in afterTextChanged is used, so these two callbacks do nothing.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // A null Editable becomes an empty query, so the refresh still runs.
        val text = s?.toString().orEmpty()
        when (kind) {
            1 -> {
                val presenter = (target as SearchFragment).presenter
                presenter.query = text
                presenter.updateResults()
            }
            else -> {
                val presenter = (target as BlockedContentScreen).presenter
                presenter.searchQuery = text
                presenter.refresh()
            }
        }
    }
}
