package app.parentzone.library

import auth.AuthenticationManager
import com.zalnomex.proto.project.a.parent_zone.library.LibraryFragment
import content.ContentManager
import events.EventSender
import home.HomeFeedRepository
import series.SerieRepository

class LibraryController {

    val eventSender: EventSender
    val authenticationManager: AuthenticationManager
    val homeFeedRepository: HomeFeedRepository
    val serieRepository: SerieRepository

    /**
     * Both observers dereference this with !!, so it must be set before either receives a value.
     */
    var fragment: LibraryFragment? = null

    /**
     * Both observers share the FeedObserver class. Code 0 handles the home feed and code 1 handles
     * the auth state.
     */
    val homeFeedObserver: FeedObserver = FeedObserver(this, 0)
    val authObserver: FeedObserver = FeedObserver(this, 1)

    constructor(authenticationManager: AuthenticationManager, contentManager: ContentManager, eventSender: EventSender, homeFeedRepository: HomeFeedRepository, serieRepository: SerieRepository) {
        this.authenticationManager = authenticationManager
        this.eventSender = eventSender
        this.homeFeedRepository = homeFeedRepository
        this.serieRepository = serieRepository
    }

}
