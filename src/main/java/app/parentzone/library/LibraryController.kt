/*
 * Holds the library screen's repositories, analytics sender and auth manager, along with the
 * fragment it serves. Its two FeedObservers share this controller: code 0 applies home feed
 * updates and code 1 applies auth state changes, both to the fragment's adapter. So fragment must
 * be non-null whenever either observer receives a value.
 */
package app.parentzone.library

import app.auth.AuthSessionController as AuthenticationManager
import com.zalnomex.proto.project.a.parent_zone.library.LibraryFragment
import app.pager3.ContentDownloadManager as ContentManager
import app.bralavik.analytics.BralaVikAnalytics as EventSender
import app.parentzone.home.HomeFeedManager as HomeFeedRepository
import app.series.SerieRepository

class LibraryController {

    val eventSender: EventSender
    val authenticationManager: AuthenticationManager
    val homeFeedRepository: HomeFeedRepository
    val serieRepository: SerieRepository

    var fragment: LibraryFragment? = null

    val homeFeedObserver: FeedObserver = FeedObserver(this, 0)
    val authObserver: FeedObserver = FeedObserver(this, 1)

    constructor(authenticationManager: AuthenticationManager, contentManager: ContentManager, eventSender: EventSender, homeFeedRepository: HomeFeedRepository, serieRepository: SerieRepository) {
        this.authenticationManager = authenticationManager
        this.eventSender = eventSender
        this.homeFeedRepository = homeFeedRepository
        this.serieRepository = serieRepository
    }

}
