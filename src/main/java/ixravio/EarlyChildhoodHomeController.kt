package ixravio

import androidx.lifecycle.Observer
import sections.CurrentSectionManager
import app.player.MetadataPlayer
import app.player.SamplePlayerBinder
import app.profile.ChildProfileManager

class EarlyChildhoodHomeController(
    private val childProfileManager: ChildProfileManager,
    private val currentSectionManager: CurrentSectionManager,
    private val earlyChildhoodJinglePlayer: SamplePlayerBinder,
    private val homeFeedRepository: EarlyChildhoodHomeRepository,
    private val metadataPlayer: MetadataPlayer,
    private val delegate: EarlyChildhoodDelegate
) : EarlyChildhoodHomeUserAction {

    var listener: EarlyChildhoodHomeListener? = null

    private var currentSection: EarlyChildhoodHomeSection? = null

    /**
     * A null feed, which buildFeed returns when no user is signed in, shows an error. Otherwise
     * the title and sections are shown.
     */
    private val updateListener = Observer<EarlyChildhoodHomeFeed?> { feed ->
        when (feed) {
            null -> delegate.displayError()
            else -> delegate.displaySections(feed.title, feed.sections)
        }
    }
}
