/*
 * Tracks a download status for each content and serves each content either from local storage or
 * by queuing a download. The statuses live in a lazily built map of observable values. Every
 * method reads that map with a non-null assertion, so any content passed in must already be a key.
 * requestContent checks bundled assets, then the internal cache. If nothing is stored, it either
 * waits on the ongoing download or calls startDownload. startDownload pushes a task onto the
 * shared deque, starts a worker thread when none is alive, and marks the content DOWNLOADING.
 * remove deletes the cached file and resets the status so that a later request fetches the content
 * again.
 */
package app.pager3

import app.bralavik.analytics.AnalyticsScreen
import app.bralavik.analytics.BralaVikAnalytics
import androidx.lifecycle.LiveData as C_2
import androidx.lifecycle.MutableLiveData as F
import androidx.lifecycle.Observer
import assets.ContentStorageAssets
import app.catalog.CatalogManager
import season.SeasonRepository
import app.series.SerieRepository
import app.storage.InternalCacheStorage
import requests.DownloadRequestQueue as SessionHolder
import app.auth.FactoryDispatcher
import app.session.SessionController
import app.pager3.PagerListener as PlayerDelegate
import app.pager3.ContentLocation as SeasonSearchItem
import app.analytics3.RequestQueueWorker
import java.io.File
import java.util.concurrent.LinkedBlockingDeque

class ContentDownloadManager(
    @JvmField val catalogManager: CatalogManager,
    @JvmField val seasonRepository: SeasonRepository,
    @JvmField val serieRepository: SerieRepository,
    @JvmField val contentDownloader: SessionHolder,
    contentStorageAssets: ContentStorageAssets,
    @JvmField val contentStorageInternal: InternalCacheStorage,
    eventSender: BralaVikAnalytics
) {
    @JvmField
    val contentStorageAssets: FocusController = contentStorageAssets

    @JvmField
    val statuses: Lazy<*> = lazy(FactoryDispatcher(this, 25))

    @JvmField
    val eventSender: BralaVikAnalytics

    init {
        this.eventSender = eventSender
    }

    fun getStatusMap(): Map<Content, C_2<DownloadStatus>> {
        return statuses.value as Map<Content, C_2<DownloadStatus>>
    }

    fun getStatuses() = getStatusMap()

    fun getContentStatus(content: Content) = getDownloadState(content)

    fun cancelDownload(content: Content) {
        // Only an ongoing download is cancelled; for any other status the call returns without
        // touching the downloader.
        if ((getStatusMap().get(content)!! as F<DownloadStatus>).value != DownloadStatus.DOWNLOADING) {
            return
        }
        this.contentDownloader.cancel(content)
    }

    fun findLocalContent(content: Content): SeasonSearchItem? {
        val found = contentStorageAssets.load(content)
        // Bundled assets take precedence, and the internal cache is asked only when the asset
        // lookup returns null.
        return found ?: contentStorageInternal.load(content)
    }

    /**
     * Deletes the cached audio file of [content] and sets its status back to TO_DOWNLOAD. Only a
     * content stored in the internal cache can be removed; bundled assets stay.
     */
    fun remove(content: Content) {
        val stored = findLocalContent(content)
        if (stored == null || stored.location == LocationType.LOCAL_ASSETS) {
            throw IllegalArgumentException("We cannot remove a content not stored or LocalAssets Content")
        }
        // The file path is the content's cache path resolved inside the internal storage
        // directory.
        val file = File(contentStorageInternal.directory, with(InternalCacheStorage) { content.cachePath() })
        // The status changes only when the delete succeeds, so a failed delete leaves the content
        // marked as before.
        if (file.delete()) {
            (getStatusMap().get(content)!! as F<DownloadStatus>).value = DownloadStatus.TO_DOWNLOAD
        }
    }

    fun getDownloadState(content: Content): C_2<DownloadStatus> {
        return getStatusMap().get(content)!!
    }

    fun requestContent(
        content: Content,
        source: AnalyticsScreen,
        callback: MonthChangeListener
    ) {
        val findLocalContent = findLocalContent(content)
        if (findLocalContent != null) {
            callback.onContentReady(content, findLocalContent)
        } else {
            val status = getStatusMap().get(content)!! as F<DownloadStatus>
            // A content already on its way reports once its download ends.
            if (status.value == DownloadStatus.DOWNLOADING) {
                // The observer stays registered until the first value other than DOWNLOADING
                // arrives, then removes itself. It looks the content up again so that the callback
                // receives either the stored location or a failure.
                status.observeForever(object : Observer<DownloadStatus> {
                    override fun onChanged(value: DownloadStatus?) {
                        if (value == DownloadStatus.DOWNLOADING) return
                        status.removeObserver(this)
                        val location = findLocalContent(content)
                        if (location != null) callback.onContentReady(content, location) else callback.onContentFailed(content)
                    }
                })
                return
            }
            // Marked DOWNLOADED but no longer stored: fetched again.
            if (status.value == DownloadStatus.DOWNLOADED) status.value = DownloadStatus.TO_DOWNLOAD
            // PageChildHelper with kind 0 carries this manager, the content and the callback so
            // that the download outcome reaches the caller.
            startDownload(
                content,
                source,
                PageChildHelper(
                    this,
                    content,
                    callback,
                    0
                )
            )
        }
    }

    fun startDownload(
        content: Content,
        source: AnalyticsScreen,
        emptySearchMetadata: EmptySearchMetadata?
    ) {
        // An already downloaded content is never queued again. requestContent resets a stale
        // DOWNLOADED status beforehand for this reason.
        if ((getStatusMap().get(content)!! as F<DownloadStatus>).value == DownloadStatus.DOWNLOADED) {
            return
        }
        val downloader = this.contentDownloader
        val task = SessionController(this, content, source, emptySearchMetadata, 26)
        // The current request is read under the downloader's lock. If it is already for this
        // content, nothing is queued and the status stays as it is.
        synchronized(downloader.lock) {
            val current = downloader.current as PlayerDelegate?
            if (current?.content == content) {
                return
            }
        }
        // Any earlier request for the same content is cancelled first. push then places the new
        // one at the front of the deque.
        downloader.cancel(content)
        val playerDelegate = PlayerDelegate(content, task)
        (downloader.queue as LinkedBlockingDeque<Any?>).push(playerDelegate)
        val worker = downloader.worker as RequestQueueWorker?
        if (worker == null || !worker.isAlive) {
            val thread = RequestQueueWorker(downloader, 1)
            downloader.worker = thread
            thread.start()
        }
        (getStatusMap().get(content)!! as F<DownloadStatus>).value = DownloadStatus.DOWNLOADING
    }
}
