/*
 * Connects one attached screen to the repository's feed and to jingle playback. attach starts
 * observing feedLiveData, and each new feed goes to the delegate as a title plus sections, or
 * becomes an error when the feed is null. detach must receive the same screen; it stops observing
 * and stops playback. onSectionCentered remembers the centred section and starts or stops its
 * jingle through metadataPlayer.
 */
package ixravio

import androidx.lifecycle.Observer
import sections.CurrentSectionManager
import app.player.MetadataPlayer
import app.player.SamplePlayerBinder
import app.profile.ChildProfileManager

class EarlyChildhoodHomeController(
    private val childProfileManager: ChildProfileManager,
    val currentSectionManager: CurrentSectionManager,
    private val earlyChildhoodJinglePlayer: SamplePlayerBinder,
    private val homeFeedRepository: EarlyChildhoodHomeRepository,
    private val metadataPlayer: MetadataPlayer,
    val delegate: EarlyChildhoodDelegate
) : EarlyChildhoodHomeUserAction {

    var listener: EarlyChildhoodHomeListener? = null

    private var currentSection: EarlyChildhoodHomeSection? = null

    private val updateListener = Observer<EarlyChildhoodHomeFeed?> { feed ->
        when (feed) {
            null -> delegate.displayError()
            else -> delegate.displaySections(feed.title, feed.sections)
        }
    }

    /** The section whose card sits in the centre; tapping it opens it. */
    val selectedSection: EarlyChildhoodHomeSection?
        get() = currentSection

    fun attach(screen: ZoneScreen) {
        check(listener == null) { "A screen is already attached." }
        // The cast throws if the screen does not also implement EarlyChildhoodHomeListener, and a
        // second attach before detach fails the check above.
        listener = screen as EarlyChildhoodHomeListener
        homeFeedRepository.feedLiveData.observeForever(updateListener)
    }

    fun detach(screen: ZoneScreen) {
        check(listener == screen) { "Cannot detach a screen that is not attached." }
        homeFeedRepository.feedLiveData.removeObserver(updateListener)
        metadataPlayer.stop()
        listener = null
    }

    fun release() {
        metadataPlayer.stop()
    }

    /**
     * A newly centred section plays its category jingle; a section without one stops the jingle
     * that plays.
     */
    override fun onSectionCentered(section: EarlyChildhoodHomeSection) {
        // Sections are data classes, so an equal section from a rebuilt feed counts as already
        // centred and its jingle is not restarted.
        if (currentSection == section) return
        currentSection = section
        val jingleUrl = section.jingleUrl
        if (jingleUrl == null) {
            metadataPlayer.stop()
        } else {
            metadataPlayer.playCategoryJingle(section.id, jingleUrl)
        }
    }
}
