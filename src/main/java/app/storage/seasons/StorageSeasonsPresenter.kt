/*
 * Lists the seasons that have files in the internal content cache and lets them be removed.
 * takeScreen must run first: it stores the screen, scans the cache into seasonsInCache and draws
 * the list. removeSeason and showCachedSeasons both rely on that list and on a non-null screen
 * that is a StorageActivity.
 */
package app.storage.seasons

import com.zalnomex.proto.project.a.R
import android.view.View
import androidx.recyclerview.widget.DiffUtil
import app.bralavik.analytics.BralaVikAnalytics
import app.pager3.ContentDownloadManager
import app.parentzone.library.ItemDiffCallback
import adapters.StorageSeasonsAdapter as StorageSeasonAdapter
import app.di.ServiceContainer
import app.pager3.DownloadStatus
import app.pager3.LocationType
import app.storage.InternalCacheStorage.Companion.cachePath
import app.util.AppUtils
import androidx.lifecycle.MutableLiveData
import storage.StorageScreen
import java.io.File
import com.zalnomex.proto.project.a.parent_zone.settings.storage.StorageActivity
import season.SeasonRepository

/**
 * The list of stored seasons in cache is displayed and updated.
 */
 class StorageSeasonsPresenter(
	val seasonRepository: SeasonRepository,
	val contentDownloadManager: ContentDownloadManager,
	eventSender: BralaVikAnalytics
) {

	lateinit var seasonsInCache: ArrayList<StorageSeasonMetadata>;
	var activity: StorageScreen? = null

	constructor(appScope: ServiceContainer) : this(
		appScope.seasonRepository,
		appScope.contentDownloadManager,
		appScope.bralaVikAnalytics
	)

	fun takeScreen(screen: StorageScreen) {
		this.activity = screen
		this.seasonsInCache = findSeasonsInCache()
		showCachedSeasons()
	}

	fun dropScreen(screen: StorageScreen) {
		// Only the attached screen clears the reference, so an older screen dropped late leaves a
		// newer one in place.
		if (this.activity === screen) {
			this.activity = null
		}
	}

	/**
	 * Every season with at least one file in the internal cache, with the size of those files.
	 */
	fun findSeasonsInCache(): ArrayList<StorageSeasonMetadata> {
		val storage = contentDownloadManager.contentStorageInternal
		val result = ArrayList<StorageSeasonMetadata>()
		for (season in seasonRepository.getSeasons()) {
			var storedSize = 0L
			for (content in AppUtils.buildSeasonItems(season)) {
				if (storage.contains(content)) {
					// Sizes are summed per season: cached items of 100 and 250 bytes give 350.
					storedSize += File(storage.directory, content.cachePath()).length()
				}
			}
			// Seasons whose cached files add up to zero bytes are left out.
			if (storedSize > 0) {
				result.add(StorageSeasonMetadata(season, storedSize))
			}
		}
		return result
	}

	/**
	 * Deletes the cached files of the season, marks them to download again and redraws the list.
	 */
	fun removeSeason(seasonMetadata: StorageSeasonMetadata) {
		val storage = contentDownloadManager.contentStorageInternal
		for (content in AppUtils.buildSeasonItems(seasonMetadata.season)) {
			val localContent = contentDownloadManager.findLocalContent(content)
			if (localContent != null && localContent.location == LocationType.CACHE_FILE) {
				// The status goes back to TO_DOWNLOAD only when the file was really deleted. The
				// status map must hold an entry for the content, or the !! throws.
				if (File(storage.directory, content.cachePath()).delete()) {
					val status = contentDownloadManager.getStatusMap()[content]!!
					(status as MutableLiveData<DownloadStatus>).value = DownloadStatus.TO_DOWNLOAD
				}
			}
		}
		// Removal matches by both season and stored size through StorageSeasonMetadata.equals.
		this.seasonsInCache.remove(seasonMetadata)
		showCachedSeasons()
	}

	/**
	 * Shows the list of cached seasons.
	 *
	 * @see StorageActivity
	 */
	fun showCachedSeasons() {
		val screen = this.activity!!
		val stored = this.seasonsInCache;
		val activity: StorageActivity = screen as StorageActivity;
		val adapter: StorageSeasonAdapter = activity.adapter;
		adapter.storedSeasons.clear()
		adapter.storedSeasons.addAll(stored)
		// A title entry is shown before the stored seasons.
		val items = ArrayList<Any>()
		val title: String = adapter.context.getString(R.string.storage_seasons_title)
		items.add(title)
		// With two cached seasons, items holds three entries, with the title first.
		items.addAll(adapter.storedSeasons)
		val previousItems = adapter.items
		adapter.items = items
		// On the first draw there is no previous list, so no diff is computed or dispatched.
		if (previousItems != null) {
			val diff = DiffUtil.calculateDiff(ItemDiffCallback(previousItems, items, 2))
			diff.dispatchUpdatesTo(adapter)
		}
		// An empty cache hides the list and shows the empty view in its place.
		if (this.seasonsInCache.isEmpty()) {
			activity.listView.visibility = View.GONE
			activity.emptyView.visibility = View.VISIBLE
		} else {
			activity.listView.visibility = View.VISIBLE
			activity.emptyView.visibility = View.GONE
		}
	}
}
