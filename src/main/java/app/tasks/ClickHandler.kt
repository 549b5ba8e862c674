/*
 * Handles a click for one of many screens and cells, picking the action from the integer kind
 * fixed at construction. Each branch casts target to the type that kind expects, follows listener,
 * relay, wrapper or presenter fields to the object that can act, and then does one thing: closes a
 * screen, opens details, logs an event, posts a MeldeTroTaskLambda to an EventBus, starts an
 * analytics placement or deletes cached files. Apart from the two constructor values, nothing is
 * kept between clicks. Any kind with no branch of its own, such as 4 to 6, 14, 29 and above, or a
 * negative value, reaches the else branch, which expects a MiddleChildhoodHomeSerieCellView.
 */
package app.tasks

import android.app.Activity
import android.content.Intent
import android.view.View
import app.actions.ActionListener
import clicks.ContextClickListener
import app.analytics.AnalyticsTracker
import app.analytics2.Analytics
import app.analytics2.TimeConstants
import app.archive.EventBus
import app.prilatix.BlockedContentScreen
import app.cache.ItemClickBinder
import ixravio.EarlyChildhoodSectionViewHolder
import app.childhood.home.FavoriteSeasonListener
import app.childprofile.avatar.ChooseAvatarFragment
import ralralor.ChildProfileAdapter
import app.bralavik.analytics.AppStartSource
import app.bralavik.analytics.ContentSource
import childselection.ChildSelectionScreen
import app.meldetro.MeldeTroViewHandler
import app.meldetro.adapter.MultiTypeHandler
import app.meldetro.adapter.SerieCellViewHolder
import app.meldetro.wiring.MeldeTroTaskLambda
import app.contents.SeasonContents
import com.google.android.material.dialog.MaterialAlertDialogBuilder as AlertDialogBuilder
import app.dispatch.DelegatingCallbacks
import app.feed.DialogButtonListener
import app.feed.TypedWrapper
import sections.EarlyChildhoodSectionListener
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewHolder as ZoneItemHolder
import app.pager3.Content
import app.pager3.LocationType as ContentLocation
import app.pager3.DownloadStatus
import androidx.lifecycle.MutableLiveData
import app.parentzone.access.ParentZoneAccessPresenter
import app.profile.EventRelay
import app.childprofile.ui.ListenerProxy
import parent.resumeepisode.ResumeEpisodeDialogFragment
import app.search.SearchAdapter
import app.storage.InternalCacheStorage
import app.storage.seasons.StorageSeasonMetadata
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.app_settings.AppSettingsActivity
import com.zalnomex.proto.project.a.child_profile.edition.EditChildProfileActivity
import com.zalnomex.proto.project.a.child_profile.edition.MostListenedEpisodeView
import com.zalnomex.proto.project.a.child_zone.child_timer_ended.RalraLorEndedActivity
import com.zalnomex.proto.project.a.child_zone.ixravio.EarlyChildhoodHomeView
import com.zalnomex.proto.project.a.child_zone.ixravio.EarlyChildhoodSectionCellView
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_serie.EarlyChildhoodSerieCellView
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_serie.EarlyChildhoodSerieSelectionView
import com.zalnomex.proto.project.a.child_zone.middle_childhood_categories.MiddleChildhoodCategoriesFragment
import com.zalnomex.proto.project.a.child_zone.middle_childhood_categories.MiddleChildhoodCategoriesListCell
import com.zalnomex.proto.project.a.child_zone.middle_childhood_category_details.MiddleChildhoodCategoryDetailsListCellView
import com.zalnomex.proto.project.a.child_zone.middle_childhood_category_details.MiddleChildhoodCategoryDetailsView
import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomeFragment
import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomePromotedSeasonCellView
import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomeSeasonCellView
import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomeSectionCellView
import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomeSerieCellView
import com.zalnomex.proto.project.a.parent_zone.library.LibraryFragment
import com.zalnomex.proto.project.a.parent_zone.library.SeasonCellView
import com.zalnomex.proto.project.a.parent_zone.library.SerieCellView
import com.zalnomex.proto.project.a.parent_zone.library.home_feed.HeroCellView
import com.zalnomex.proto.project.a.parent_zone.library.home_feed.PromotedSeasonCellView
import com.zalnomex.proto.project.a.parent_zone.library.home_feed.SectionCellView
import com.zalnomex.proto.project.a.parent_zone.library.season_details.SeasonDetailsActivity
import com.zalnomex.proto.project.a.parent_zone.search.ResultSearchRowEpisodeView
import com.zalnomex.proto.project.a.parent_zone.search.ResultSearchRowSeasonView
import com.zalnomex.proto.project.a.parent_zone.search.ResultSearchRowSerieView
import com.zalnomex.proto.project.a.parent_zone.search.ResultSearchSectionEpisodesCell
import com.zalnomex.proto.project.a.parent_zone.search.ResultSearchSectionSeasonsCell
import com.zalnomex.proto.project.a.parent_zone.search.ResultSearchSectionSeriesCell
import com.zalnomex.proto.project.a.parent_zone.search.SearchFragment
import com.zalnomex.proto.project.a.parent_zone.settings.authentication.AuthInformationActivity
import com.zalnomex.proto.project.a.parent_zone.settings.storage.StorageActivity
import com.zalnomex.proto.project.a.parent_zone.settings.storage.StorageSeasonCell
import com.zalnomex.proto.project.a.unlock_content.UnlockContentView
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import org.json.JSONObject
import java.io.File

/**
 * Click listener shared by many views; [kind] selects the action performed on [target].
 */
class ClickHandler(val target: Any, val kind: Int) : View.OnClickListener {
    /**
     * The clicked view is never read: the action depends only on target and kind. Every branch
     * ends with an explicit return, so exactly one branch runs per click.
     */
    override fun onClick(view: View?) {
        // Each kind must be paired with a target of the matching class. A mismatch fails the cast
        // at the top of the branch with a ClassCastException before any action runs.
        when (kind) {
            0 -> {
                val dialog = target as CancelableDialog
                dialog.cancel()
                return
            }
            1 -> {
                val activity = target as PageContainerActivity
                // Kind 1 acts on the activity's userAction object rather than finishing the
                // activity directly.
                val userAction = activity.userAction
                userAction.close()
                return
            }
            2 -> {
                val unlockContentView = target as UnlockContentView
                val presenter = unlockContentView.presenter
                // The presenter's delegate must be set when the button is clicked, because the !!
                // throws otherwise.
                val delegate = presenter.delegate!!
                val defaultFlags = TimeConstants.DEFAULT_FLAGS
                val analytics = Analytics.getAnalytics()
                // The placement is started from the activity that hosts the delegate's view,
                // reached through that view's context. That context must therefore be an Activity.
                val delegateView = delegate.target as UnlockContentView
                val context = delegateView.context
                val activity = context as Activity
                // Starts the store placement named by this string. Branch 17 uses the same call
                // for locked episodes.
                analytics.startPlacement(activity, "ALMA#everywhere#store")
                return
            }
            3 -> {
                val actionListener = target as ActionListener
                actionListener.onAction()
                return
            }
            7 -> {
                val activity = target as AppSettingsActivity
                val presenter = activity.presenter
                // Kind 7 finishes the activity held by the presenter's callback, which need not be
                // the target instance. The callback must be non-null.
                val callback = presenter.callback!!
                val settingsActivity = callback.activity as AppSettingsActivity
                settingsActivity.finish()
                return
            }
            8 -> {
                val fragment = target as ChooseAvatarFragment
                val presenter = fragment.presenter
                // The presenter's view must be attached, or the !! throws. Branches 16 and 22 use
                // the same close-through-presenter step.
                val screen = presenter.view!!
                screen.closeScreen()
                return
            }
            9 -> {
                val episodeView = target as MostListenedEpisodeView
                val listener = episodeView.listener
                // A cell with no listener ignores the click. The same null check guards kinds 10
                // to 13, 17 to 19, 24 to 28 and the else branch.
                if (listener != null) {
                    val episodeData = episodeView.episode
                    val relay = listener as EventRelay
                    // Once a listener is present, the cell must also hold episode data, or the !!
                    // throws.
                    val episode = episodeData!!.episode
                    // Follows the relay to the edit-profile activity, then comes back to that
                    // activity through its presenter's view before showing the dialog.
                    val profileActivity = relay.target as EditChildProfileActivity
                    val presenter = profileActivity.presenter
                    val presenterView = presenter.view!!
                    val selectionScreen = presenterView as EditChildProfileActivity
                    val source = AppStartSource.APP_START
                    // Opens the child selection dialog for the most-listened episode.
                    selectionScreen.showChildSelectionDialog(episode)
                }
                return
            }
            10 -> {
                val seasonCell = target as SeasonCellView
                val listener = seasonCell.listener
                if (listener != null) {
                    // The cell and its season metadata are handed to the library listener, which
                    // decides what to do next.
                    val seasonMetadata = seasonCell.season!!
                    listener.onSeasonClicked(seasonCell, seasonMetadata)
                }
                return
            }
            11 -> {
                val serieCell = target as SerieCellView
                val listener = serieCell.listener
                if (listener != null) {
                    val serieMetadata = serieCell.serie!!
                    // A serie click inside a section is passed up to the section cell's own
                    // listener. If the section has no listener, nothing happens.
                    val relay = listener as EventRelay
                    val sectionCell = relay.target as SectionCellView
                    val sectionListener = sectionCell.listener
                    if (sectionListener != null) {
                        sectionListener.onSerieSelected(sectionCell, serieMetadata)
                    }
                }
                return
            }
            12 -> {
                val heroCell = target as HeroCellView
                val listener = heroCell.listener
                if (listener != null) {
                    // The cell must hold a character once a listener exists, or the !! throws.
                    val character = heroCell.character!!
                    listener.onCharacterClicked(heroCell, character)
                }
                return
            }
            13 -> {
                val seasonCell = target as PromotedSeasonCellView
                val listener = seasonCell.listener
                if (listener != null) {
                    val season = seasonCell.season!!
                    // Unwraps two TypedWrapper layers to reach the library fragment that owns the
                    // presenter.
                    val wrapper = listener as TypedWrapper
                    val innerWrapper = wrapper.target as TypedWrapper
                    val libraryFragment = innerWrapper.target as LibraryFragment
                    val presenter = libraryFragment.presenter
                    val eventSender = presenter.eventSender
                    val seasonId = season.id
                    // For a season whose id is "s1", the logged properties are
                    // {"album_id":"s1","filter_enabled":false}. The filter flag is always false on
                    // this path.
                    val properties = JSONObject()
                    properties.put("album_id", seasonId)
                    properties.put("filter_enabled", false)
                    // The event is logged before navigation, so it is recorded even if opening the
                    // details throws afterwards.
                    eventSender.appEventLogger.log("parental_zone_album_information_display", properties)
                    // The presenter must still hold its fragment, or the !! throws.
                    val fragment = presenter.fragment!!
                    fragment.openSeasonDetails(season)
                }
                return
            }
            15 -> {
                val timerActivity = target as RalraLorEndedActivity
                val presenter = timerActivity.presenter
                // Reaches the ended-timer activity through the presenter's zoneLimitState, which
                // must be non-null.
                val zoneLimitState = presenter.zoneLimitState!!
                val activity = zoneLimitState as RalraLorEndedActivity
                val accessScreenView = activity.parentAccessScreenView
                // The parent access view is made visible first. The access presenter is then
                // attached to its screen, so the screen is already shown when the presenter starts
                // using it.
                accessScreenView.visibility = View.VISIBLE
                val accessPresenter = activity.parentAccessPresenter
                val accessScreen = activity.parentAccessScreen
                val zoneAccessPresenter = accessPresenter as ParentZoneAccessPresenter
                zoneAccessPresenter.attach(accessScreen)
                return
            }
            16 -> {
                val dialogFragment = target as ResumeEpisodeDialogFragment
                val presenter = dialogFragment.presenter
                // The dialog is closed through the presenter's screen, which must be attached.
                val screen = presenter.screen!!
                screen.closeScreen()
                return
            }
            17 -> {
                val rowView = target as ResultSearchRowEpisodeView
                val listener = rowView.listener
                if (listener != null) {
                    // The search row must hold an episode whenever it has a listener, because the
                    // !! on the next steps throws otherwise.
                    val searchEpisode = rowView.episode
                    val relay = listener as EventRelay
                    val episode = searchEpisode!!.episode
                    // The click climbs from the row to the episodes section cell, then through a
                    // relay and a tracker to the search fragment.
                    val sectionCell = relay.target as ResultSearchSectionEpisodesCell
                    val sectionListener = sectionCell.listener
                    if (sectionListener != null) {
                        val sectionRelay = sectionListener as EventRelay
                        val tracker = sectionRelay.target as AnalyticsTracker
                        val searchFragment = tracker.target as SearchFragment
                        val presenter = searchFragment.presenter
                        // A locked episode sends the user to the store placement. An unlocked one
                        // opens the child selection dialog on the fragment's activity, passing the
                        // episode metadata.
                        if (episode.isLocked) {
                            val fragment = presenter.fragment!!
                            val defaultFlags = TimeConstants.DEFAULT_FLAGS
                            val analytics = Analytics.getAnalytics()
                            val activity = fragment.requireActivity()
                            analytics.startPlacement(activity, "ALMA#everywhere#store")
                        }
                        else {
                            val fragment = presenter.fragment!!
                            val metadata = episode.metadata
                            // The fragment's host activity must implement ChildSelectionScreen for
                            // this cast to succeed.
                            val selectionScreen = fragment.requireActivity() as ChildSelectionScreen
                            val source = AppStartSource.APP_START
                            selectionScreen.showChildSelectionDialog(metadata)
                        }
                    }
                }
                return
            }
            18 -> {
                val rowView = target as ResultSearchRowSeasonView
                val listener = rowView.listener
                if (listener != null) {
                    val season = rowView.season
                    // Season rows reach the section through an AnalyticsTracker. The section's
                    // listener is two trackers deep above the search fragment.
                    val tracker = listener as AnalyticsTracker
                    val sectionCell = tracker.target as ResultSearchSectionSeasonsCell
                    val sectionListener = sectionCell.listener
                    if (sectionListener != null) {
                        val sectionTracker = sectionListener as AnalyticsTracker
                        val innerTracker = sectionTracker.target as AnalyticsTracker
                        val searchFragment = innerTracker.target as SearchFragment
                        val presenter = searchFragment.presenter
                        val fragment = presenter.fragment!!
                        val defaultValue = SeasonDetailsActivity.DEFAULT_VALUE
                        val context = fragment.requireContext()
                        // Opens season details in a new activity, with the row's season under the
                        // "season-metadata" extra. The season is passed as read and is not
                        // null-checked here.
                        val intent = Intent(context, SeasonDetailsActivity::class.java)
                        intent.putExtra("season-metadata", season)
                        context.startActivity(intent)
                    }
                }
                return
            }
            19 -> {
                val rowView = target as ResultSearchRowSerieView
                val listener = rowView.listener
                if (listener != null) {
                    // Serie rows climb through TypedWrapper layers. The presenter opens the
                    // details, and the row's serie must be non-null at that point.
                    val serie = rowView.serie
                    val wrapper = listener as TypedWrapper
                    val sectionCell = wrapper.target as ResultSearchSectionSeriesCell
                    val sectionListener = sectionCell.listener
                    if (sectionListener != null) {
                        val sectionWrapper = sectionListener as TypedWrapper
                        val tracker = sectionWrapper.target as AnalyticsTracker
                        val searchFragment = tracker.target as SearchFragment
                        val presenter = searchFragment.presenter
                        presenter.openDetails(serie!!)
                    }
                }
                return
            }
            20 -> {
                val sectionCell = target as EarlyChildhoodSectionCellView
                val listener = sectionCell.listener
                // This branch has no null check: the cell must have a listener, because a null
                // value fails the cast.
                val tracker = listener as AnalyticsTracker
                val section = sectionCell.getSection()
                val viewHolder = tracker.target as EarlyChildhoodSectionViewHolder
                val sectionListener = viewHolder.listener
                // Kinds 20, 23, 24 and 25 build the task through a constructor reference, while
                // kind 27 calls the constructor directly. Each branch passes its own first integer
                // together with the view and the clicked model.
                val task: (Int, Any, Any) -> MeldeTroTaskLambda = ::MeldeTroTaskLambda
                val meldeTroTask = task(
                        2,
                        sectionListener.view as EarlyChildhoodHomeView,
                        section
                        )
                // The task is posted on the event bus of the view holder's listener. Whoever
                // subscribes to that bus carries out the navigation.
                val bus = sectionListener.eventBus
                val eventBus = bus as EventBus
                eventBus.post(meldeTroTask)
                return
            }
            21 -> {
                val activity = target as AuthInformationActivity
                val presenter = activity.presenter
                // The presenter's activity must be set. The confirmation dialog is built on that
                // activity.
                val presenterActivity = presenter.activity!!
                val authActivity = presenterActivity as AuthInformationActivity
                val builder = AlertDialogBuilder(authActivity)
                // Asks for confirmation before disconnecting. The OK button gets
                // ContextClickListener kind 4 bound to the activity, and Cancel gets
                // DialogButtonListener kind 3, so this branch itself only shows the dialog.
                val message = authActivity.resources.getString(R.string.authentication_information_disconnect_confirm)
                builder.setMessage(message)
                val okResources = authActivity.resources
                val okRes = android.R.string.ok
                val okText = okResources.getString(okRes)
                val okListener = ContextClickListener(authActivity, 4)
                builder.setPositiveButton(okText, okListener)
                val cancelResources = authActivity.resources
                val cancelRes = android.R.string.cancel
                val cancelText = cancelResources.getString(cancelRes)
                val cancelListener = DialogButtonListener(3)
                builder.setNegativeButton(cancelText, cancelListener)
                builder.show()
                return
            }
            22 -> {
                val blockedScreen = target as BlockedContentScreen
                val presenter = blockedScreen.presenter
                // Closes the blocked-content screen through its presenter, whose screen must be
                // attached.
                val screen = presenter.screen!!
                screen.closeScreen()
                return
            }
            23 -> {
                val serieCell = target as EarlyChildhoodSerieCellView
                val listener = serieCell.listener
                // As with kind 20, no null check is made: the serie cell's listener must be a
                // MultiTypeHandler wrapping a SerieCellViewHolder.
                val handler = listener as MultiTypeHandler
                val childhoodSerieModel = serieCell.childhoodSerieModel
                val viewHolder = handler.target as SerieCellViewHolder
                val binder = viewHolder.listener
                val task: (Int, Any, Any) -> MeldeTroTaskLambda = ::MeldeTroTaskLambda
                val meldeTroTask = task(
                        4,
                        binder.view as EarlyChildhoodSerieSelectionView,
                        childhoodSerieModel
                        )
                // The task is posted on the event bus of the view holder's listener, which is the
                // same object that supplied the selection view.
                val bus = binder.eventBus
                val eventBus = bus as EventBus
                eventBus.post(meldeTroTask)
                return
            }
            24 -> {
                val categoryCell = target as MiddleChildhoodCategoriesListCell
                val listener = categoryCell.listener
                if (listener != null) {
                    // Category and serie cells hand the click to an ItemClickBinder, whose view
                    // and event bus receive the task. The model must be non-null once a listener
                    // exists.
                    val category = categoryCell.category
                    val binder = listener as ItemClickBinder
                    val task: (Int, Any, Any) -> MeldeTroTaskLambda = ::MeldeTroTaskLambda
                    val meldeTroTask = task(
                            9,
                            binder.view as MiddleChildhoodCategoriesFragment,
                            category!!
                            )
                    val bus = binder.eventBus
                    val eventBus = bus as EventBus
                    eventBus.post(meldeTroTask)
                }
                return
            }
            25 -> {
                val serieCell = target as MiddleChildhoodCategoryDetailsListCellView
                val listener = serieCell.listener
                if (listener != null) {
                    // Same pattern as kind 24, for a serie in the category details list.
                    val serie = serieCell.serie
                    val binder = listener as ItemClickBinder
                    val task: (Int, Any, Any) -> MeldeTroTaskLambda = ::MeldeTroTaskLambda
                    val meldeTroTask = task(
                            12,
                            binder.view as MiddleChildhoodCategoryDetailsView,
                            serie!!
                            )
                    val bus = binder.eventBus
                    val eventBus = bus as EventBus
                    eventBus.post(meldeTroTask)
                }
                return
            }
            26 -> {
                val seasonCell = target as StorageSeasonCell
                val listener = seasonCell.listener
                if (listener != null) {
                    // The storage cell's listener is an EarlyChildhoodSectionListener here. Its
                    // eventBus field holds the adapter and its view field holds the item holder.
                    val sectionListener = listener as EarlyChildhoodSectionListener
                    val adapter = sectionListener.eventBus as ChildProfileAdapter
                    val adapterListener = adapter.listener
                    val handler = adapterListener as MultiTypeHandler
                    val itemView = sectionListener.view
                    val itemHolder = itemView as ZoneItemHolder<*>
                    // The season comes from the item holder's bound item, not from the cell.
                    val seasonMetadata = itemHolder.item as StorageSeasonMetadata
                    // The adapter listener wraps the storage activity, whose presenter owns the
                    // download manager and the list of cached seasons.
                    val storageActivity = handler.target as StorageActivity
                    val presenter = storageActivity.presenter
                    val downloadManager = presenter.contentDownloadManager
                    val season = seasonMetadata.season
                    // SeasonContents.of must return an ArrayList, or this cast throws. An empty
                    // season skips the loop and goes straight to removing the entry from the list.
                    val contents = SeasonContents.of(season) as ArrayList<Content>
                    val iterable = Iterable { contents.iterator() }
                    val iterator = iterable.iterator()
                    while (iterator.hasNext()) {
                        val content = iterator.next()
                        // Content with no local copy, or stored anywhere other than CACHE_FILE, is
                        // skipped and left as it is.
                        val localContent = downloadManager.findLocalContent(content)
                        if (localContent != null) {
                            val location = localContent.location
                            val cacheFile = ContentLocation.CACHE_FILE
                            if (location == cacheFile) {
                                // The content is looked up again. If this second result is null or
                                // LOCAL_ASSETS, an IllegalArgumentException ends the click at
                                // once: files deleted earlier stay deleted, and the cached-season
                                // list is not updated.
                                val storedContent = downloadManager.findLocalContent(content)
                                if (storedContent != null && storedContent.location != ContentLocation.LOCAL_ASSETS) {
                                    val storage = downloadManager.contentStorageInternal
                                    val cachePath = with(InternalCacheStorage) { content.cachePath() }
                                    // The file path is the internal storage directory joined with
                                    // the content's cache path, from the InternalCacheStorage
                                    // extension.
                                    val file = File(storage.directory, cachePath)
                                    val deleted = file.delete()
                                    // Only a successful delete resets the status. If delete
                                    // returns false, the status is unchanged and the loop moves
                                    // on.
                                    if (deleted) {
                                        val statusMap = downloadManager.getStatusMap()
                                        // Every cached content must already have an entry in the
                                        // status map, or the !! throws. The LiveData is set
                                        // directly, since click handlers run on the main thread.
                                        val status = statusMap[content]!!
                                        val toDownload = DownloadStatus.TO_DOWNLOAD
                                        (status as MutableLiveData<DownloadStatus>).value = (
                                                toDownload
                                                )
                                    }
                                }
                                else {
                                    throw IllegalArgumentException("We cannot remove a content not stored or LocalAssets Content")
                                }
                            }
                        }
                    }
                    // Only after every content has been handled is the season removed from the
                    // cached list and the list shown again. For example, in a season with three
                    // contents, two of them in CACHE_FILE, both files are deleted, both statuses
                    // become TO_DOWNLOAD, and the season then leaves the list.
                    val seasonsInCache = presenter.seasonsInCache
                    seasonsInCache.remove(seasonMetadata)
                    presenter.showCachedSeasons()
                }
                return
            }
            27 -> {
                val seasonCell = target as MiddleChildhoodHomePromotedSeasonCellView
                val listener = seasonCell.listener
                if (listener != null) {
                    val season = seasonCell.season
                    // The ListenerProxy wraps a SearchAdapter, whose data field is the
                    // ItemClickBinder that supplies the home fragment and the event bus.
                    val proxy = listener as ListenerProxy
                    val adapter = proxy.target as SearchAdapter
                    val data = adapter.data
                    val binder = data as ItemClickBinder
                    val meldeTroTask = MeldeTroTaskLambda(
                            13,
                            binder.view as MiddleChildhoodHomeFragment,
                            season!!
                            )
                    val bus = binder.eventBus
                    val eventBus = bus as EventBus
                    eventBus.post(meldeTroTask)
                }
                return
            }
            28 -> {
                val seasonCell = target as MiddleChildhoodHomeSeasonCellView
                val listener = seasonCell.listener
                if (listener != null) {
                    val content = seasonCell.content
                    // The content must be non-null, and only its metadata goes to the listener.
                    listener.onSeasonSelected(seasonCell, content!!.metadata)
                }
                return
            }
            else -> {
                val serieCell = target as MiddleChildhoodHomeSerieCellView
                val listener = serieCell.listener
                if (listener != null) {
                    val content = serieCell.content
                    // Serie cells reach the home fragment through the section cell's
                    // FavoriteSeasonListener and its presenter's current section manager, which
                    // must be an ItemClickBinder.
                    val callbacks = listener as DelegatingCallbacks
                    val serie = content!!.metadata
                    val sectionCell = callbacks.target as MiddleChildhoodHomeSectionCellView
                    val sectionListener = sectionCell.listener
                    if (sectionListener != null) {
                        val section = sectionCell.section
                        val favoriteListener = sectionListener as FavoriteSeasonListener
                        val listenerPresenter = favoriteListener.presenter
                        val sectionManager = listenerPresenter.currentSectionManager
                        val binder = sectionManager as ItemClickBinder
                        val binderView = binder.view
                        val homeFragment = binderView as MiddleChildhoodHomeFragment
                        val presenter = homeFragment.presenter
                        val sectionId = section!!.id
                        // The favorite flag is set from the section id before navigating. It is
                        // true only when the id equals "category_favorite". The section must be
                        // non-null, because the !! throws otherwise.
                        val isFavorite = "category_favorite" == sectionId
                        presenter.currentSectionManager.isFavorite = isFavorite
                        // With exactly one season, the branch opens that season directly. With
                        // zero or two or more, it opens the serie details instead. For example,
                        // one season leads to season details and three lead to serie details.
                        val seasonCount = serie.seasons.size
                        val delegate = presenter.delegate
                        if (seasonCount == 1) {
                            val season = serie.seasons.single()
                            val childProfile = presenter.childProfile
                            val childId = childProfile.id
                            val seasonId = season.id
                            // The season is recorded as opened for the current child profile
                            // before its details are shown, with CATALOG_MIDDLE as the content
                            // source.
                            presenter.openedSeasonRepository.setOpened(childId, seasonId)
                            val source = ContentSource.CATALOG_MIDDLE
                            val viewHandler = delegate.target as MeldeTroViewHandler
                            viewHandler.showSeasonDetails(season, source)
                        }
                        else {
                            // The presenter's delegate target must be a MeldeTroViewHandler on
                            // both paths, since both cast it before navigating.
                            val viewHandler = delegate.target as MeldeTroViewHandler
                            viewHandler.showSerieDetails(serie)
                        }
                    }
                }
                return
            }
        }
    }
}
