package app.storage.seasons

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import app.bralavik.analytics.BralaVikAnalytics
import app.pager3.ContentDownloadManager
import app.parentzone.library.ItemDiffCallback
import app.storage.list.StorageSeasonAdapter
import com.zalnomex.proto.project.a.parent_zone.settings.storage.StorageActivity
import season.SeasonRepository

/**
 * The list of stored seasons in cache is displayed and updated.
 */
 class StorageSeasonsPresenter(
	val seasonRepository: SeasonRepository,
	val contentManager: ContentDownloadManager,
	eventSender: BralaVikAnalytics
) {

	lateinit var seasonsInCache: ArrayList<StorageSeasonMetadata>;
	var activity: StorageScreen? = null

	/**
	 * Shows the list of cached seasons.
	 *
	 * @see StorageActivity
	 */
	fun showCachedSeasons() {
		// Needs a StorageActivity attached and seasonsInCache set, or it throws.
		val screen = this.activity!!
		val stored = this.seasonsInCache;
		val activity: StorageActivity = screen as StorageActivity;
		val adapter: StorageSeasonAdapter = activity.adapter;
		adapter.storedSeasons.clear()
		adapter.storedSeasons.addAll(stored)
		// A title entry is shown before the stored seasons.
		val items = ArrayList<Any>()
		// The title is always item 0, so stored seasons start at index 1.
		val title: String = adapter.context.getString(2131952761)
		items.add(title)
		items.addAll(adapter.storedSeasons)
		val previousItems = adapter.items
		adapter.items = items
		// On the first call there is no previous list to diff against. The new items are only
		// assigned.
		if (previousItems != null) {
			val diff = DiffUtil.calculateDiff(ItemDiffCallback(previousItems, items, 2))
			diff.dispatchUpdatesTo(adapter)
		}
		// Checked against seasons, not items, because the title alone keeps items non-empty.
		if (this.seasonsInCache.isEmpty()) {
			activity.listView.visibility = View.GONE
			activity.emptyListView.visibility = View.VISIBLE
		} else {
			activity.listView.visibility = View.VISIBLE
			activity.emptyListView.visibility = View.GONE
		}
	}
}
