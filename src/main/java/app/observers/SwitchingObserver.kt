/*
 * Routes one LiveData observer class to many targets: the integer code given at construction picks
 * a branch in onChanged, which casts the held object to a concrete presenter, repository or screen
 * holder and applies the new value to it. Most branches take the current list of child profiles
 * and rebuild per-profile state or adapter rows. Others react to a catalog or initialization
 * status by rebuilding lookup maps and then publishing INITIALIZED, and a few only trigger a
 * refresh. The code and the held object must match, because each branch casts both the target and
 * the value unchecked, so a mismatch throws ClassCastException on the first change.
 */
package app.observers

import com.google.firebase.firestore.Filter
import android.view.View
import androidx.lifecycle.Observer
import antizapping.AntiZappingPresenter
import app.auth.AuthenticationUser as AuthInformation
import app.garvenex.AuthDependencies as AuthInformationPresenter
import app.prilatix.BlockedContentPresenter
import app.catalog.CatalogStatus
import com.zalnomex.proto.project.R
import com.zalnomex.proto.project.a.child_zone.child_timer_ended.RalraLorEndedActivity
import com.zalnomex.proto.project.a.child_zone.ixravio.EarlyChildhoodHomeView
import com.zalnomex.proto.project.a.parent_zone.MeldeTroAccessButton
import com.zalnomex.proto.project.a.parent_zone.settings.anti_zapping.AntiZappingActivity
import com.zalnomex.proto.project.a.parent_zone.settings.authentication.AuthInformationActivity
import com.zalnomex.proto.project.a.parent_zone.settings.content_age_rating.ContentAgeRatingActivity
import com.zalnomex.proto.project.a.parent_zone.settings.navigation.ChooseNavigationTypeActivity
import com.zalnomex.proto.project.a.parent_zone.settings.night_mode.NightModeActivity
import com.zalnomex.proto.project.a.parent_zone.settings.seek_bar.SeekBarOptionActivity
import contentrating.ContentAgeRatingPresenter
import ixravio.EarlyChildhoodHomeFeed as EarlyChildhoodFeed
import ixravio.EarlyChildhoodHomeController as EarlyChildhoodHomePresenter
import app.home.LockableHomeFeed
import app.home.LockableHomeSection
import app.childhood.home.MiddleChildhoodHomeFeed as HomeScreen
import app.childhood.home.HomeFeedFragmentHolder as MiddleChildhoodHomePresenter
import app.playback.PlaybackController as MostListenedContentRepository
import childprofile.ChildProfileHolder as ChooseNavigationTypePresenter
import nightmode.NightModePresenter
import app.parentzone.garvenex.ChildProfileWithAge as ChildProfileWithAgeInMonth
import app.profile.ChildProfile
import childselection.ChildSelectionPresenter as ProfileSelectionPresenter
import app.category.CachedCategoryRepository as RecommendedContentPresenter
import app.episode.SnapshotHandler
import season.LockableSeason
import season.LockableSerie as LockableSeries
import season.SeasonMetadata as Season
import meldetro.selection.EpisodeSelectionPresenter as SeasonListPresenter
import seekbaroption.SeekBarOptionPresenter
import app.series.SerieMetadata as Series
import app.series.SerieRepository2 as SeriesRepository
import app.series.RepositoryStatus as SeriesRepositoryState
import app.meldetro.categorydetails.CategoryDetailsPresenter2 as SeriesDetailPresenter
import app.parentzone.presenter.ParentZonePresenter
import bindings.LikeState as StateLiveData
import child.zonelimit.MeldeTroLimitHolder as RalraLorEndedPresenter
import app.observers.MeldeTroLimitTimerManager as RalraLorManager
import app.observers.TimerState as TimerStatus
import meldetro.seasonselection.SeasonSelectionPresenter as CategoryPresenter
import app.catalog2.CatalogStateObserver as CharacterRepository
import com.zalnomex.proto.project.a.child_zone.early_childhood_zone.EarlyChildhoodZoneActivity
import playback.PlayerHistory as LocalMostListenedContent
import app.playback.MostListenedEpisode as MostListenedContent
import org.json.JSONArray
import resume.ResumeEpisodeNavigator as PlayerPresenter
import app.profile.ProfileLoadState as Initialization
import app.resume.ResumeEpisode
import season.SeasonRepository2 as SeasonRepository
import season.SeasonStatus as SeasonRepositoryState
import seealso.SeeAlsoCache

/**
 * Observer shared by many screens and repositories; [what] selects which reaction
 * is applied to [with] when the observed value changes.
 */
class SwitchingObserver(private val with: Any, private val what: Int): Observer<Any?> {

    /**
     * Unchecked casts are suppressed because the value arrives as Any? and each branch casts it to
     * the list or status type its source emits; a wrong element type only fails later, when an
     * element is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(t: Any?) {
        // Each branch shadows the constructor's with by a typed cast of itself, so inside a branch
        // with names the concrete target. Codes that no branch lists fall into the final else
        // branch and are treated as a series repository.
        when (what) {
            // Keeps one timer status holder and one duration holder per profile id, adding entries
            // for profiles that appear but never removing entries for profiles that leave the
            // list.
            0 -> {
                val with = with as RalraLorManager
                for (childProfile in (t as List<ChildProfile>)) {
                    val id = childProfile.id
                    // A status holder is created only once, starting at DISABLED, so re-emitting
                    // the profile list does not reset the status of a profile that already has
                    // one.
                    if (with.timerStatuses[id] == null)
                        with.timerStatuses[id] = StateLiveData(TimerStatus.DISABLED)
                    // The stored duration is the profile value times 1000, so a
                    // timerDurationInSeconds of 90 becomes 90000.
                    val seconds = (childProfile.timerDurationInSeconds * 1000).toLong()
                    val secondsSubject = with.timerDurations[id]
                    // An existing duration holder is updated in place rather than replaced, so
                    // observers already attached to it receive the new value; only a new profile
                    // gets a fresh holder.
                    if (secondsSubject == null)
                        with.timerDurations[id] = StateLiveData(seconds)
                    else
                        secondsSubject.value = seconds
                }
            }
            // Syncs live query listeners with the profile list: it drops listeners of profiles
            // that are gone, then attaches one listener for each current profile.
            1 -> {
                val with = with as MostListenedContentRepository
                // Ids are collected first and removed afterwards, because removing keys from
                // listeners while iterating its key set would break the iteration.
                val toRemove = mutableListOf<String>()
                for (childProfile in with.listeners.keys)
                    // The run block rebuilds the list of current profile ids for each listener
                    // key; a key is stale when its id is not in that list.
                    if (childProfile !in run {
                            val list = mutableListOf<String>()
                            list.addAll((t as List<ChildProfile>).map { it._id })
                            list
                        }) {
                        val subscription = with.listeners[childProfile]
                        // Detaching the listener before dropping the map entry stops further
                        // snapshot callbacks for the removed profile. The !! relies on every key
                        // in the map having a listener.
                        subscription!!.remove()
                        toRemove.add(childProfile)
                    }
                // For example, with listeners for A and B and a new list [B, C], only A is
                // detached here; B and C are handled by the loop below.
                for (id in toRemove)
                    with.listeners.remove(id)
                // Every current profile gets an empty content holder if it has none, even when no
                // session exists, so observers can subscribe before data arrives.
                for (id in (t as List<ChildProfile>).map { it._id }) {
                    if (with.mostListenedContent[id] == null)
                        with.mostListenedContent[id] = StateLiveData(emptyList())
                    val account = with.almaAuthenticationManager.currentSession
                    if (account != null) {
                        // A session with no account id skips the listener for this profile only;
                        // the loop then continues with the next profile.
                        val accountId = account.id ?: continue
                        // Any listener left for this id is removed before a new one is registered,
                        // so a profile never keeps two live listeners, even for a profile that was
                        // already present.
                        with.listeners[id]?.remove()
                        // The query reads the profile's most_listened_content subcollection
                        // filtered to the signed-in parent account, and snapshots go to a
                        // SnapshotHandler built with code 3, this repository and the profile id.
                        with.listeners[id] =
                            with.firestore.collection("child_profiles/$id/most_listened_content").where(Filter.equalTo("parentAccountId", accountId)).addSnapshotListener(SnapshotHandler(3, with, id))
                    }
                }
            }
            // Passes avatar drawable resources to the access button in profile order; an empty
            // profile list passes an empty list.
            4 -> {
                val with = with as MeldeTroAccessButton
                val garveNex = (t as List<ChildProfile>)
                val profilePics = mutableListOf<Int>()
                for (childProfile in garveNex)
                    profilePics.add(childProfile.avatar.resource)
                with.setAvatarImages(
                    profilePics.toList()
                )
            }
            // The emitted value is ignored; any change only makes the presenter recompute the
            // store button visibility.
            5 -> {
                val with = with as ParentZonePresenter
                with.updateStoreButtonVisibility()
            }
            // Fills a fixed set of four profile slots on the selection screen from the start of
            // the profile list.
            6 -> {
                val with = with as ProfileSelectionPresenter
                val garveNex = (t as List<ChildProfile>)
                val garveNexAvailableCount = garveNex.size
                val childProfileSelectionScreenHoldersCount = 4
                // With two profiles, slots 0 and 1 are bound and shown and slots 2 and 3 are
                // hidden; profiles after the fourth get no slot. The screen must be attached,
                // because every slot access uses screen!!.
                for (i in 0 until childProfileSelectionScreenHoldersCount) {
                    if (i < garveNexAvailableCount) {
                        val childProfile = garveNex[i]
                        // The age in months is computed on each emission, so a bound slot shows
                        // the age as of this change.
                        val age = with.childProfileQualifier.ageInMonths(childProfile)
                        with.screen!!.getChildItem(i).bindProfile(childProfile, age)
                        with.screen!!.getChildItem(i).visibility = View.VISIBLE
                    }
                    else
                        with.screen!!.getChildItem(i).visibility = View.GONE
                }
            }
            // Closes the timer-ended screen once the timer status goes back to DISABLED; any other
            // status leaves it open.
            7 -> {
                val with = with as RalraLorEndedPresenter
                if (t == TimerStatus.DISABLED) {
                    // zoneLimitState must be set and must be the timer-ended activity; otherwise
                    // the !! or the cast throws.
                    val ralraLorEndedActivity = with.zoneLimitState!! as RalraLorEndedActivity
                    ralraLorEndedActivity.finish()
                }
            }
            // A null feed is ignored, so the view keeps the sections it last showed until a
            // non-null feed arrives.
            8 -> {
                val with = with as EarlyChildhoodHomePresenter
                val newFeed = t as EarlyChildhoodFeed?
                if (newFeed != null) {
                    // The feed title already carries the selected profile's name.
                    val view = with.listener!! as EarlyChildhoodHomeView
                    // The listener must be set and must be an EarlyChildhoodHomeView, because it
                    // is cast with !! before use.
                    view.showSections(newFeed.title, newFeed.sections)
                }
            }
            // Pairs each profile with its age in months and rebuilds the anti-zapping settings
            // list in the activity's adapter.
            9 -> {
                val with = with as AntiZappingPresenter
                val anti_zapping_record = mutableListOf<ChildProfileWithAgeInMonth>()
                for (childProfile in (t as List<ChildProfile>))
                    anti_zapping_record.add(ChildProfileWithAgeInMonth(childProfile, with.ageCalculator.ageInMonths(childProfile)))
                val azA = with.view!! as AntiZappingActivity
                azA.adapter.let {
                    // The adapter's own list is cleared and refilled rather than replaced, so any
                    // holder of that list reference sees the new profiles.
                    val items = it.garveNex
                    items.clear()
                    items.addAll(anti_zapping_record)
                    // Row 0 is the header string and profile rows follow, so row positions are one
                    // ahead of garveNex indices; three profiles give four rows.
                    it.rows = mutableListOf<Any>().also { recyclerViewItems ->
                        recyclerViewItems.add(it.context.getString(R.string.azA_antiZappingRecordTitle))
                        recyclerViewItems.addAll(items)
                    }
                    // A full data set refresh is used because both the profile items and the
                    // derived rows list are replaced together.
                    it.notifyDataSetChanged()
                }
            }
            // Refreshes episodes for the currently selected index, but only while a view is
            // attached; with no view the change is dropped.
            10 -> {
                val with = with as SeasonListPresenter
                if (with.view != null)
                    with.updateEpisodes(with.selectedIndex)
            }
            // A null authentication value is ignored and leaves the screen as it was.
            11 -> {
                val with = with as AuthInformationPresenter
                val authInformation = t as AuthInformation?
                if (authInformation != null) {
                    val accountEmail = authInformation.email
                    val isUserSubscribed = authInformation.isSubscribed
                    // The same activity is cast twice, once for the email and unlock fields and
                    // once for the subscription fields; both casts need the presenter's activity
                    // to be set.
                    val airA = with.activity!! as AuthInformationActivity
                    airA.emailView!!.text = accountEmail
                    // The unlock content view is shown only to accounts that are not subscribed.
                    airA.unlockContentView!!.visibility = if (isUserSubscribed) View.GONE else View.VISIBLE
                    val airA2 = with.activity!! as AuthInformationActivity
                    val subscriptionStatusStringResID = if (isUserSubscribed)
                        R.string.airA_subscribedToLiveTVPromptText
                    else
                        R.string.airA_notSubscribedToLiveTVPromptText
                    // The subscription label and text become visible only after a non-null value,
                    // so they stay hidden until authentication data first arrives.
                    airA2.subscriptionView!!.setText(subscriptionStatusStringResID)
                    airA2.subscriptionLabel!!.visibility= View.VISIBLE
                    airA2.subscriptionView!!.visibility = View.VISIBLE
                }
            }
            // Any emitted value only triggers a refresh of the blocked content presenter; the
            // value itself is not read.
            13 -> {
                val with = with as BlockedContentPresenter
                with.refresh()
            }
            // Same rebuild as the anti-zapping branch, for the content age rating screen, with
            // that screen's prompt string as header row 0.
            14 -> {
                val with = with as ContentAgeRatingPresenter
                val anti_zapping_record = mutableListOf<ChildProfileWithAgeInMonth>()
                for (childProfile in (t as List<ChildProfile>))
                    anti_zapping_record.add(ChildProfileWithAgeInMonth(childProfile, with.ageCalculator.ageInMonths(childProfile)))
                val varyA = with.view!! as ContentAgeRatingActivity
                varyA.adapter.let {
                    val items = it.garveNex
                    items.clear()
                    items.addAll(anti_zapping_record)
                    // Rows are a header string followed by the profile items, so adapter positions
                    // are one ahead of garveNex indices.
                    it.rows = mutableListOf<Any>().also { recyclerViewItems ->
                        recyclerViewItems.add(it.context.getString(R.string.varyA_contentAgeRatingPromptText))
                        recyclerViewItems.addAll(items)
                    }
                    it.notifyDataSetChanged()
                }
            }
            // Same rebuild for the navigation type screen; the target activity is read from
            // selectedProfile, and the header row reuses the content age rating prompt string.
            15 -> {
                val with = with as ChooseNavigationTypePresenter
                val child_zone_navigation_type_record = mutableListOf<ChildProfileWithAgeInMonth>()
                for (childProfile in (t as List<ChildProfile>))
                    child_zone_navigation_type_record.add(ChildProfileWithAgeInMonth(childProfile, with.ageCalculator.ageInMonths(childProfile)))
                val listA = with.selectedProfile!! as ChooseNavigationTypeActivity
                listA.adapter.let {
                    val items = it.garveNex
                    items.clear()
                    items.addAll(child_zone_navigation_type_record)
                    it.rows = mutableListOf<Any>().also { recyclerViewItems ->
                        recyclerViewItems.add(it.context.getString(R.string.varyA_contentAgeRatingPromptText))
                        recyclerViewItems.addAll(items)
                    }
                    it.notifyDataSetChanged()
                }
            }
            // Same rebuild for the night mode screen, through the activity's mAdapter, with the
            // night mode prompt string as header row 0.
            16 -> {
                val with = with as NightModePresenter
                val night_mode_record = mutableListOf<ChildProfileWithAgeInMonth>()
                for (childProfile in (t as List<ChildProfile>))
                    night_mode_record.add(ChildProfileWithAgeInMonth(childProfile, with.ageCalculator.ageInMonths(childProfile)))
                val nmA = with.view!! as NightModeActivity
                nmA.mAdapter.let {
                    val items = it.garveNex
                    items.clear()
                    items.addAll(night_mode_record)
                    it.rows = mutableListOf<Any>().also { recyclerViewItems ->
                        recyclerViewItems.add(it.context.getString(R.string.nmA_nightModePromptText))
                        recyclerViewItems.addAll(items)
                    }
                    it.notifyDataSetChanged()
                }
            }
            // Rebuilds the category list from the repository and removes from each category every
            // series whose id is in the emitted id list.
            17 -> {
                val with = with as RecommendedContentPresenter
                with.categories.clear()
                // Categories are always taken fresh from the repository, so ids that leave the
                // emitted list bring their series back on the next change; an empty id list keeps
                // every series.
                with.categories.addAll(with.categoryRepository.getCategories().map { rca ->
                    rca.withSeries(rca.series.filterNot {
                        (t as List<String>).contains(it._id)
                    })
                })
            }
            // Same rebuild for the seek bar option screen, with the seek bar prompt string as
            // header row 0.
            18 -> {
                val with = with as SeekBarOptionPresenter
                val seekBars = mutableListOf<ChildProfileWithAgeInMonth>()
                for (childProfile in (t as List<ChildProfile>))
                    seekBars.add(ChildProfileWithAgeInMonth(childProfile, with.ageCalculator.ageInMonths(childProfile)))
                val sboA = with.view!! as SeekBarOptionActivity
                sboA.adapter.let {
                    val items = it.garveNex
                    items.clear()
                    items.addAll(seekBars)
                    it.rows = mutableListOf<Any>().also { recyclerViewItems ->
                        recyclerViewItems.add(it.context.getString(R.string.sboA_seekBarPromptText))
                        recyclerViewItems.addAll(items)
                    }
                    it.notifyDataSetChanged()
                }
            }
            // Any emitted value only makes the detail presenter reload its series.
            19 -> {
                val with = with as SeriesDetailPresenter
                with.refreshSeries()
            }
            // Ignores the emitted value and rebuilds the home feed from the repository's current
            // feed, marking seasons locked where the content manager reports them unavailable.
            20 -> {
                val with = with as MiddleChildhoodHomePresenter
                val homeFragment = with.fragment!!
                // The repository's feed LiveData must already hold a MiddleChildhoodHomeFeed, or
                // the !! or the cast throws.
                val homeScreen = with.homeFeedRepository.homeFeedLiveData.value!! as HomeScreen
                val lockableContent = homeScreen.sections.map { section ->
                    LockableHomeSection(
                        section.id,
                        section.title,
                        section.sectionContent.map {
                            // Section content may only be series or seasons; any other type throws
                            // IllegalStateException and stops the whole rebuild.
                            when (it) {
                                is Series -> LockableSeries(it)
                                is Season -> LockableSeason(it, !with.lockedContentManager.isSeasonAvailable(it))
                                else -> throw IllegalStateException("Class not supported: ${it.javaClass}")
                            }
                        }
                    )
                }
                // Favorite seasons get the same locking rule as sections, so a season shown both
                // in a section and as a favorite has the same lock flag in both places.
                val newFeed = LockableHomeFeed(
                    homeScreen.promotedSeason,
                    homeScreen.favoriteSeasons.map { LockableSeason(it as Season, !with.lockedContentManager.isSeasonAvailable(it)) },
                    homeScreen.heroesSection,
                    lockableContent
                )
                // Adapter order is the featured season if any, the first section, the highlight,
                // the favorite seasons as one row if any, then the remaining sections. With
                // sections [S1, S2, S3] and both optional parts present, this gives [featured, S1,
                // highlight, favorites, S2, S3].
                homeFragment.sectionAdapter.let { hfa ->
                    mutableListOf<Any>().also { lhfr ->
                        if (newFeed.featuredSeason != null) lhfr.add(newFeed.featuredSeason)
                        // first() throws NoSuchElementException when the feed has no sections, so
                        // the feed needs at least one section here.
                        lhfr.add(lockableContent.first())
                        lhfr.add(newFeed.highlight)
                        // The favorite seasons go in as a single list item, not spread out, so the
                        // adapter can treat them as one row.
                        if (newFeed.seasons.isNotEmpty()) lhfr.add(newFeed.seasons)
                        // subList starts after the first section, which was already placed near
                        // the top.
                        lhfr.addAll(lockableContent.subList(1, lockableContent.size))
                        hfa.items = lhfr
                        hfa.notifyDataSetChanged()
                    }
                }
            }
            // Rebuilds the character list and id lookup only when the catalog reports UPDATED;
            // other statuses and a null current catalog leave the previous values in place.
            2 -> {
                val with = with as CharacterRepository
                if (t == CatalogStatus.UPDATED) {
                    val newCatalog = with.catalogRepository.currentCatalog()
                    if (newCatalog != null) {
                        with.characters = newCatalog.characters
                        // associateBy keeps the last character for a repeated id.
                        with.characterById = newCatalog.characters.associateBy { it._id }
                    }
                }
            }
            // On INITIALIZED, loads each profile's stored content ids from preferences, keyed by
            // profile id; other statuses do nothing.
            3 -> {
                val with = with as LocalMostListenedContent
                if (t == Initialization.INITIALIZED) {
                    // The profile repository must already hold a non-null list, because the value
                    // is cast directly.
                    for (childProfile in (with.childProfileRepository.profilesState.value as List<ChildProfile>)) {
                        val childProfileId = childProfile._id
                        val childProfileMostListenedContentJSONArrayAsString = with.preferences.getString(childProfileId, null)
                        // A profile with nothing stored is handed to initializeFor instead of
                        // being parsed.
                        if (childProfileMostListenedContentJSONArrayAsString == null)
                            with.initializeFor(childProfileId)
                        else {
                            // The stored string is parsed as a JSON array of strings; a malformed
                            // string makes JSONArray throw and stops the loop for the remaining
                            // profiles.
                            val mostListenedContentJSONArray = JSONArray(childProfileMostListenedContentJSONArrayAsString)
                            val mostListenedContentJSONArraySize = mostListenedContentJSONArray.length()
                            val mostListenedContent = mutableListOf<String>()
                            for (i in 0 until mostListenedContentJSONArraySize) {
                                val mostListenedContentFirstId = mostListenedContentJSONArray.getString(i)
                                mostListenedContent.add(mostListenedContentFirstId)
                            }
                            // Each loaded profile gets a new holder, replacing any existing one,
                            // so observers of an earlier holder do not see this list.
                            with.mostListenedContent[childProfileId] = StateLiveData(mostListenedContent)
                        }
                    }
                }
            }
            // The with scope function runs on the cast presenter, so categoryId, seasonItems, view
            // and refresh below are presenter members.
            12 -> {
                with(with as CategoryPresenter) {
                    val updatedCategories = t as List<String>
                    // Only the favorites category is rebuilt from the emitted season ids; for
                    // other categories the ids are not used.
                    if (categoryId == "category_favorite") {
                        // Each id is resolved through the season repository and the result is
                        // filtered by the presenter before it is used.
                        val favoriteCategories = filterSeasons(updatedCategories.map {
                            seasonRepository.season(it)
                        })
                        // The items are replaced only when at least one favorite remains, so the
                        // list is never left empty on screen.
                        if (favoriteCategories.isNotEmpty()) {
                            seasonItems.clear()
                            seasonItems.addAll(favoriteCategories)
                        }
                        else {
                            // No favorites left: go back to the season selection screen
                            val eca = view as EarlyChildhoodZoneActivity
                            // The view must be the early childhood zone activity with its season
                            // selection holder set. The return leaves onChanged, so refresh is
                            // skipped.
                            eca.showScreen(eca.seasonSelectionScreenHolder!!)
                            return
                        }
                    }
                    else if (seasonItems.isEmpty()) return
                    // Other categories refresh only when they already have items; an empty list
                    // returns early without a refresh.
                    refresh()
                }
            }
            // Same loading as code 3, applied to the see-also cache: stored id lists are parsed
            // per profile, and profiles with nothing stored are initialized.
            21 -> {
                val with = with as SeeAlsoCache
                if (t == Initialization.INITIALIZED) {
                    for (childProfile in (with.childProfileRepository.profilesState.value as List<ChildProfile>)) {
                        val childProfileId = childProfile._id
                        val childProfileSeeAlsoJSONArrayAsString = with.preferences.getString(childProfileId, null)
                        if (childProfileSeeAlsoJSONArrayAsString == null)
                            with.initializeFor(childProfileId)
                        else {
                            val seeAlsoJSONArray = JSONArray(childProfileSeeAlsoJSONArrayAsString)
                            var seeAlsoJSONArraySize = seeAlsoJSONArray.length()
                            val seeAlso = mutableListOf<String>()
                            for (i in 0 until seeAlsoJSONArraySize) {
                                val seeAlsoFirstId = seeAlsoJSONArray.getString(i)
                                seeAlso.add(seeAlsoFirstId)
                            }
                            // Parsed lists replace any existing holder for that profile.
                            with.seeAlso[childProfileId] = StateLiveData(seeAlso)
                        }
                    }
                }
            }
            // Passes the latest resume episode, including null, to the screen, which must be
            // attached.
            22 -> {
                val with = with as PlayerPresenter
                val latestWatchedEpisodes = t as ResumeEpisode?
                with.screen!!.setResumeEpisode(latestWatchedEpisodes)
            }
            // On UPDATED with a current catalog, rebuilds every season and episode lookup, then
            // publishes INITIALIZED. Any other status, or a null catalog, leaves the old maps.
            23 -> {
                val with = with as SeasonRepository
                if (t == CatalogStatus.UPDATED) {
                    val newCatalog = with.catalogRepository.currentCatalog()
                    if (newCatalog != null) {
                        // The maps named EvenNotAvailable cover every season in the catalog,
                        // before any availability filtering.
                        with.seasonIdToSeasonEvenNotAvailable = newCatalog.seasons.associateBy { it._id }
                        with.episodeByIdEvenNotAvailable = newCatalog.seasons.flatMap { it.episodes }.associateBy { it._id }
                        val seasonIdToSeason = mutableMapOf<String, Season>()
                        for (season in with.seasonIdToSeasonEvenNotAvailable!!.values)
                            // Each episode id maps to the season that contains it; an episode
                            // listed in two seasons maps to the season visited last.
                            for (seasonFirstEpisodeId in season.episodes)
                                seasonIdToSeason[seasonFirstEpisodeId._id] = season
                        with.episodeIdToSeasonEvenNotAvailable = seasonIdToSeason
                        // Availability is checked against the current time, so a season that
                        // becomes available later only appears on the next catalog update.
                        with.seasons = with.availabilityChecker.availableSeasons(newCatalog.seasons, System.currentTimeMillis())
                        // episodes comes from the available seasons only, so episodeById holds
                        // no episodes of seasons filtered out above.
                        with.episodes = with.seasons!!.flatMap { it.episodes }
                        with.seasonById = with.seasons!!.associateBy { it._id }
                        val seasonIdToSeasonOnTheme = mutableMapOf<String, Season>()
                        for (season in with.seasons!!)
                            for (seasonFirstEpisodeId in season.episodes)
                                seasonIdToSeasonOnTheme[seasonFirstEpisodeId._id] = season
                        with.episodeIdToSeason = seasonIdToSeasonOnTheme
                        with.episodeById = with.episodes!!.associateBy { it._id }
                        // The state is set only after every map is assigned, so observers reacting
                        // to INITIALIZED see them all filled.
                        with.state.value = SeasonRepositoryState.INITIALIZED
                    }
                }
            }
            else -> {
                // The fallback for every unlisted code: on UPDATED with a current catalog, it
                // rebuilds the series list and its lookups.
                val with = with as SeriesRepository
                if (t == CatalogStatus.UPDATED) {
                    val newCatalog =  with.catalogRepository.currentCatalog()
                    if (newCatalog != null) {
                        // The series list is built from the catalog series and the id list from
                        // seriesOrdering, and everything below is derived from it.
                        with.series = com.bumptech.glide.d_2.g(newCatalog.series, with.seriesOrdering.seriesIds())
                        val seasonIdToSeries = mutableMapOf<String, Series>()
                        // Each season id maps to the series containing it; a season listed under
                        // two series maps to the one visited last.
                        for (series in with.series!!)
                            for (season in series.seasons)
                                seasonIdToSeries[season._id] = series
                        with.seasonIdToSeries = seasonIdToSeries
                        with.seriesById = with.series!!.associateBy { it._id }
                        // INITIALIZED is published last, after both lookup maps are assigned.
                        with.state.value = SeriesRepositoryState.INITIALIZED
                    }
                }
            }
        }
    }
}
