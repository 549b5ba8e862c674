/*
 * Turns analytics callbacks about placements, navigation flows, page containers, pages and
 * operations into named JSON events and hands them to an event logger, and also acts as a listener
 * for several screens. Each event method that records anything starts from toBaseJson, adds fields
 * through one of the companion serializers, and ends in send, which casts target to ToolbarFader.
 * The listener overrides instead cast target to a specific screen, cell or activity and forward to
 * it or update its presenter. So which methods can work depends on what the constructor put in
 * target, and kind selects the branch in onMonthChanged. Many event methods are empty and record
 * nothing.
 */
package app.analytics

import errors.NoMatchingContentTypeException
import app.parentzone.access.ParentZoneAccessNavigator
import app.parentzone.access.ParentZoneAccessPresenter
import layers.NavigationFlowLayer
import app.analytics2.NavigationEvent
import app.analytics2.MotionType
import app.analytics2.OperationLayer
import app.analytics2.PageContainerLayer
import app.analytics2.PageLayer
import app.analytics2.PlacementLayer
import app.analytics2.UserActionEvent
import app.analytics2.LoginProvider
import app.analytics2.BaseConfig
import app.analytics2.PageLayout
import app.analytics2.ScreenEvent
import app.parentzone.library.ToolbarFader
import app.parentzone.home.HeroCellListener
import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.view.View
import videoreader.AudioFocusManager
import app.season.presenter.EpisodeRowListener
import app.library.seriedetails.SerieHeaderListener
import com.zalnomex.proto.project.a.child_profile.AddChildProfileFragment
import com.zalnomex.proto.project.a.child_profile.edition.EditChildProfileActivity
import com.zalnomex.proto.project.a.child_zone.child_timer_ended.RalraLorEndedActivity
import com.zalnomex.proto.project.a.parent_zone.library.home_feed.HeroCellView
import com.zalnomex.proto.project.a.parent_zone.library.home_feed.HeroesCell
import org.json.JSONArray
import org.json.JSONObject
import picker.MonthChangeListener
import picker.YearChangeListener
import inflaterfactory.InflaterFactory
import app.inflate.ViewInflater
import app.inflate.ViewTreeBuilder
import com.ralvalor.sdk.billingkit.BillingManager2
import com.ralvalor.sdk.billingkit.PurchaseCallbackTask
import app.catalog2.CatalogItem
import app.search.SearchSeasonListener
import com.zalnomex.proto.project.a.parent_zone.search.ResultSearchSectionSeasonsCell
import season.SeasonMetadata
import com.android.billingclient.api.BillingResult as BillingResponseCode
import java.util.ArrayList
import app.settings.items.SettingsItemClickHandler
import earlychildhood.SectionClickListener
import ixravio.EarlyChildhoodHomeSection
import ixravio.EarlyChildhoodSectionViewHolder

/**
 * One instance serves one role, fixed by the pair kind plus target. A method that casts target to
 * a type the instance was not built with throws ClassCastException, so callers must use only the
 * methods that match how the instance was created. Logging methods need a ToolbarFader target, and
 * listener methods need their own screen type.
 */
class AnalyticsTracker private constructor(
    val kind: Int,
    var target: Any?,
) :
    AudioFocusManager,
    YearChangeListener,
    MonthChangeListener,
    HeroCellListener,
    EpisodeRowListener,
    SerieHeaderListener,
    SearchSeasonListener,
    ParentZoneAccessNavigator,
    SettingsItemClickHandler,
    SectionClickListener {

    /**
     * Leaves target null, so any method that casts target fails until something assigns it,
     * because target is a public var.
     */
    constructor(kind: Int) : this(kind = kind, null)

    /**
     * host and audioManager both expose whatever target holds, with no cast. An instance built
     * with kind 2 from a Context therefore reports the system AudioManager here.
     */
    override val host: Any?
        get() = target

    override val audioManager: Any?
        get() = target

    /**
     * The logging constructor. kind becomes 28 and the ToolbarFader becomes target, which is what
     * send and onPurchasesUpdated cast to.
     */
    constructor(
        eventLogger: ToolbarFader,
    ) : this(28, eventLogger)

    /**
     * kind takes the value of i. With i equal to 2, target becomes the system audio service. Any
     * other value builds a view inflater with this tracker installed as its factory and stores
     * that inflater in target instead.
     */
    constructor(context: Context, i: Int) : this(i, null) {
        if (i == 2) {
            // "audio" is the Context.AUDIO_SERVICE name, and the cast to AudioManager relies on
            // the platform returning that type for it.
            target = context.getSystemService("audio") as AudioManager
        } else {
            // The factory wraps this tracker, so view creation through the builder can reach back
            // into this instance.
            val appCompatLayoutInflaterDelegate: ViewInflater = ViewTreeBuilder(context)
            val onCreateCustomDelegate = InflaterFactory(this)
            // useTag marks that a factory is installed. A second installation on the same builder
            // throws IllegalStateException with this message instead of replacing the factory
            // silently.
            check(!appCompatLayoutInflaterDelegate.useTag) { "A factory has already been set on this LayoutInflater" }
            appCompatLayoutInflaterDelegate.useTag = true
            val t1 = appCompatLayoutInflaterDelegate.precomputedParent
            // With no existing parent, the new factory fills both factoryParent and
            // precomputedParent directly.
            if (t1 == null) {
                appCompatLayoutInflaterDelegate.factoryParent = onCreateCustomDelegate
                appCompatLayoutInflaterDelegate.precomputedParent = onCreateCustomDelegate
            } else {
                // With an existing parent, a combined InflaterFactory is built from the new
                // factory, the existing parent and the previous factoryParent. Both fields then
                // point to that combination, so the earlier parent stays referenced.
                val nevItemIds = InflaterFactory(onCreateCustomDelegate, onCreateCustomDelegate, t1, appCompatLayoutInflaterDelegate.factoryParent)
                appCompatLayoutInflaterDelegate.factoryParent = nevItemIds
                appCompatLayoutInflaterDelegate.precomputedParent = nevItemIds
            }
            // target ends up holding the builder, not the factory.
            target = appCompatLayoutInflaterDelegate
        }
    }

    /**
     * Stores any object as target under the given kind, with no check that the two match.
     */
    constructor(o: Any?, i: Int) : this(kind = i, target = o)

    /**
     * This and the other empty callbacks that take only a page container uuid accept the event and
     * record nothing. The forwarding helpers near the end of the class lead into them, so those
     * helpers also record nothing.
     */
    fun onClickAction(
        allLayersData: PageLayout,
        pageContainerUuid: String,
        clickActionEventPayload: BaseConfig,
    ) {
        // no-op
    }

    fun onClose(
        allLayersData: PageLayout,
        pageContainerUuid: String,
        closeReason: ScreenEvent,
    ) {
        // no-op
    }

    fun onPageContainerOpened(
        allLayersData: PageLayout,
        pageContainerUuid: String,
    ) {
        // no-op
    }

    /**
     * Sends ds3_evl_action_done. It is built by hand from toBaseJson rather than through
     * navigationFlowToJson, because it adds page and embedded view ids from the NavigationEvent on
     * top of the four flow fields.
     */
    fun onEmbeddedViewActionDone(
        allLayersData: PageLayout,
        embeddedViewLayer: NavigationEvent,
        actionType: String,
        actionValue: String,
    ) {
        val json = toBaseJson(allLayersData)
        json.put("navigation_pack_id", embeddedViewLayer.navigationPackId)
        json.put("navigation_graph_id", embeddedViewLayer.navigationGraphId)
        json.put("navigation_flow_id", embeddedViewLayer.navigationFlowId)
        json.put("elapsed_ms_since_flow_started", embeddedViewLayer.elapsedMsSinceFlowStarted)
        json.put("page_container_id", embeddedViewLayer.pageContainerId)
        json.put("page_id", embeddedViewLayer.pageId)
        json.put("embedded_view_id", embeddedViewLayer.embeddedViewId)
        json.put("action_type", actionType)
        json.put("action_value", actionValue)
        send("ds3_evl_action_done", json)
    }

    fun onNavigateToScreen(
        allLayersData: PageLayout,
        pageContainerUuid: String,
        destinationScreenName: String,
    ) {
        // no-op
    }

    fun onNavigateToPageContainer(
        allLayersData: PageLayout,
        pageContainerUuid: String,
        destinationPageContainerUuid: String,
    ) {
        // no-op
    }

    /**
     * Sends the standard flow fields plus the two page container ids, so a consumer can rebuild
     * the hop from one container to the next.
     */
    fun onNavigationActionDone(
        allLayersData: PageLayout,
        navigationFlowLayer: NavigationFlowLayer,
        fromPageContainerId: String,
        toPageContainerId: String,
    ) {
        val json = navigationFlowToJson(allLayersData, navigationFlowLayer)
        json.put("from_page_container_id", fromPageContainerId)
        json.put("to_page_container_id", toPageContainerId)
        send("ds3_nfl_navigation_action_done", json)
    }

    /**
     * The flow start and stop events carry exactly the navigationFlowToJson payload with no extra
     * keys. They differ only in event name.
     */
    fun onNavigationFlowStarted(
        allLayersData: PageLayout,
        navigationFlowLayer: NavigationFlowLayer,
    ) {
        send("ds3_nfl_navigation_flow_started", navigationFlowToJson(allLayersData, navigationFlowLayer))
    }

    fun onNavigationFlowStopped(
        allLayersData: PageLayout,
        navigationFlowLayer: NavigationFlowLayer,
    ) {
        send("ds3_nfl_navigation_flow_stopped", navigationFlowToJson(allLayersData, navigationFlowLayer))
    }

    /**
     * Sends the standard operation payload. trackOperation below reaches this method with the
     * currently started placement.
     */
    fun onOnboardingCompleted(
        allLayersData: PageLayout,
        operationLayer: OperationLayer,
    ) {
        send("ds3_operation_onboarding_completed", operationToJson(allLayersData, operationLayer))
    }

    fun onCustomEvent(
        allLayersData: PageLayout,
        pageContainerUuid: String,
        eventPayload: String,
    ) {
        // no-op
    }

    fun onPageContainerLoaded(
        allLayersData: PageLayout,
        pageContainerUuid: String,
    ) {
        // no-op
    }

    fun onPageContainerFocused(
        allLayersData: PageLayout,
        pageContainerUuid: String,
    ) {
        // no-op
    }

    fun onOpenUrl(
        allLayersData: PageLayout,
        pageContainerUuid: String,
        url: String,
    ) {
        // no-op
    }

    fun onOpenExternalUrl(
        allLayersData: PageLayout,
        pageContainerUuid: String,
        url: String,
    ) {
        // no-op
    }

    /**
     * The dismissed and displayed events share the pageContainerToJson payload and differ only in
     * event name.
     */
    fun onPageContainerDismissed(
        allLayersData: PageLayout,
        pageContainerLayer: PageContainerLayer,
    ) {
        send("ds3_pcl_page_container_dismissed", pageContainerToJson(allLayersData, pageContainerLayer))
    }

    fun onPageContainerDisplayed(
        allLayersData: PageLayout,
        pageContainerLayer: PageContainerLayer,
    ) {
        send("ds3_pcl_page_container_displayed", pageContainerToJson(allLayersData, pageContainerLayer))
    }

    /**
     * Adds paging details to the container payload. For example, i=2, i2=5, old "a", new "b" and a
     * MotionType with ordinal 1 produce page_index 2, pages_number 5, old_page_id "a", new_page_id
     * "b" and layer "moving".
     */
    fun onContainerPageChanged(
        allLayersData: PageLayout,
        pageContainerLayer: PageContainerLayer,
        i: Int,
        i2: Int,
        oldPageId: String,
        newPageId: String,
        layer: MotionType,
    ) {
        val json = pageContainerToJson(allLayersData, pageContainerLayer)
        json.put("page_index", i)
        json.put("pages_number", i2)
        json.put("old_page_id", oldPageId)
        json.put("new_page_id", newPageId)
        // The mapping uses ordinal position, so reordering MotionType constants changes the string
        // sent. Any ordinal past 1 throws NoMatchingContentTypeException before anything is sent.
        val layerName =
            when (layer.ordinal) {
                0 -> "static"
                1 -> "moving"
                else -> throw NoMatchingContentTypeException(0)
            }
        json.put("layer", layerName)
        send("ds3_pcl_hmp_container_page_changed", json)
    }

    /**
     * The page events carry pageToJson, which adds the page id and its capabilities array to the
     * flow fields.
     */
    fun onPageDismissed(
        allLayersData: PageLayout,
        pageLayer: PageLayer,
    ) {
        send("ds3_pgl_page_dismissed", pageToJson(allLayersData, pageLayer))
    }

    fun onPageDisplayed(
        allLayersData: PageLayout,
        pageLayer: PageLayer,
    ) {
        send("ds3_pgl_page_displayed", pageToJson(allLayersData, pageLayer))
    }

    /**
     * The three permission events share one shape: the operation payload plus permission_ids.
     * JSONArray(permissionIds) wraps each list element, so an empty list yields an empty array
     * rather than a missing key.
     */
    fun onPermissionRequestFailed(
        allLayersData: PageLayout,
        operationLayer: OperationLayer,
        permissionIds: List<*>,
    ) {
        val json = operationToJson(allLayersData, operationLayer)
        json.put("permission_ids", JSONArray(permissionIds))
        send("ds3_operation_permission_request_failed", json)
    }

    fun onPermissionRequestStarted(
        allLayersData: PageLayout,
        operationLayer: OperationLayer,
        permissionIds: List<*>,
    ) {
        val json = operationToJson(allLayersData, operationLayer)
        json.put("permission_ids", JSONArray(permissionIds))
        send("ds3_operation_permission_request_started", json)
    }

    fun onPermissionRequestSucceeded(
        allLayersData: PageLayout,
        operationLayer: OperationLayer,
        permissionIds: List<*>,
    ) {
        val json = operationToJson(allLayersData, operationLayer)
        json.put("permission_ids", JSONArray(permissionIds))
        send("ds3_operation_permission_request_succeeded", json)
    }

    /**
     * The placement events carry only the base placement keys plus
     * elapsed_ms_since_placement_requested, with no flow or operation fields.
     */
    fun onPlacementRequested(
        allLayersData: PageLayout,
        placementLayer: PlacementLayer,
    ) {
        val json = toBaseJson(allLayersData)
        json.put("elapsed_ms_since_placement_requested", placementLayer.elapsedMsSincePlacementRequested)
        send("ds3_pl_placement_requested", json)
    }

    fun onPlacementRequestFailed(
        allLayersData: PageLayout,
        placementLayer: PlacementLayer,
    ) {
        val json = toBaseJson(allLayersData)
        json.put("elapsed_ms_since_placement_requested", placementLayer.elapsedMsSincePlacementRequested)
        send("ds3_pl_placement_request_failed", json)
    }

    fun onPlacementRequestSucceeded(
        allLayersData: PageLayout,
        placementLayer: PlacementLayer,
    ) {
        val json = toBaseJson(allLayersData)
        json.put("elapsed_ms_since_placement_requested", placementLayer.elapsedMsSincePlacementRequested)
        send("ds3_pl_placement_request_succeeded", json)
    }

    /**
     * The retry click is reported with the same placement timing fields as the request events.
     */
    fun onRetryButtonClicked(
        allLayersData: PageLayout,
        placementLayer: PlacementLayer,
    ) {
        val json = toBaseJson(allLayersData)
        json.put("elapsed_ms_since_placement_requested", placementLayer.elapsedMsSincePlacementRequested)
        send("ds3_pl_retry_btn_clicked", json)
    }

    fun onPremiumPassOffered(
        allLayersData: PageLayout,
        operationLayer: OperationLayer,
    ) {
        send("ds3_operation_premium_pass_offered", operationToJson(allLayersData, operationLayer))
    }

    /**
     * This instance's target must be a ToolbarFader whose toolbar holds another AnalyticsTracker.
     * That second tracker's target must be a BillingManager2. If toolbar is null, the update is
     * dropped with nothing posted.
     */
    fun onPurchasesUpdated(
        result: BillingResponseCode,
        list: List<*>,
    ) {
        val tracker = (target as ToolbarFader).toolbar as AnalyticsTracker? ?: return
        // The response code is read here, on the calling thread, and the list and code are passed
        // to PurchaseCallbackTask. The BillingResult object itself does not go to the main
        // handler.
        val responseCode = result.responseCode
        (tracker.target as BillingManager2).mainHandler.post(PurchaseCallbackTask(tracker, list, responseCode))
    }

    fun onReturnToApp(
        allLayersData: PageLayout,
        pageContainerUuid: String,
        returnToAppReason: UserActionEvent,
    ) {
        // no-op
    }

    /**
     * The branch is chosen by kind. With kind 6, the month goes to the edit-profile path. Any
     * other kind expects an AddChildProfileFragment in target, and render throws if the
     * presenter's fragment is null.
     */
    override fun onMonthChanged(i: Int) {
        if (kind == 6) return onEditedMonthChanged(i)
        val presenter = (target as AddChildProfileFragment).presenter
        // The month is stored before buildState runs, so the rendered state already includes the
        // new month.
        presenter.birthMonth = i
        val view = presenter.fragment
        view!!.render(presenter.buildState())
    }

    fun onPageContainerRefreshed(
        allLayersData: PageLayout,
        pageContainerUuid: String,
    ) {
        // no-op
    }

    fun onActivityAttached(
        allLayersData: PageLayout,
        activity: Activity,
    ) {
        // no-op
    }

    fun onActivityDetached(
        allLayersData: PageLayout,
        activity: Activity,
    ) {
        // no-op
    }

    /**
     * Forwards the section to the view holder's listener. This fails if target is not an
     * EarlyChildhoodSectionViewHolder.
     */
    override fun onSectionClicked(section: EarlyChildhoodHomeSection) {
        (target as EarlyChildhoodSectionViewHolder).listener.openSection(section)
    }

    /**
     * The safe call means a cell with no listener drops the tap.
     */
    override fun onSeasonTapped(season: SeasonMetadata) {
        (target as ResultSearchSectionSeasonsCell).listener?.onEventReceived(season)
    }

    /**
     * Detaches the parent access presenter from its screen first, then hides the screen view.
     * INVISIBLE keeps the view's layout space instead of removing it.
     */
    override fun goBack() {
        with(target as RalraLorEndedActivity) {
            (parentAccessPresenter as ParentZoneAccessPresenter).detach(parentAccessScreen)
            parentAccessScreenView.visibility = View.INVISIBLE
        }
    }

    /**
     * Resets the zone limit timer for the presenter's profile before finishing the activity held
     * in zoneLimitState. The !! throws if that state is null, and the reset has already happened
     * by then.
     */
    override fun openParentZone() {
        val presenter = (target as RalraLorEndedActivity).presenter
        presenter.zoneLimitTimerManager.reset(presenter.profileId)
        val view = presenter.zoneLimitState
        (view!! as RalraLorEndedActivity).finish()
    }

    /**
     * Adds the question id and the selected answer ids to the operation payload. The answer ids
     * are sent as a JSON array in the order the list gives them.
     */
    fun onSurveyAnswered(
        allLayersData: PageLayout,
        operationLayer: OperationLayer,
        questionId: String,
        answerIds: ArrayList<*>,
    ) {
        val json = operationToJson(allLayersData, operationLayer)
        json.put("survey_choice_question_id", questionId)
        json.put("survey_choice_selected_answer_ids", JSONArray(answerIds))
        send("ds3_operation_survey_answered", json)
    }

    /**
     * position is passed as the year argument of applyAgeRestriction, with the existing birth
     * month kept. onEditedMonthChanged mirrors this, keeping the year and changing the month.
     */
    override fun onYearChanged(position: Int) {
        val presenter = (target as EditChildProfileActivity).presenter
        // The old profile is captured before it is replaced, so updateProfile receives both the
        // previous and the new value.
        val oldProfile = presenter.childProfile
        val newProfile = presenter.applyAgeRestriction(oldProfile, oldProfile.birthMonth, position)
        presenter.childProfile = newProfile
        presenter.childProfileManager.updateProfile(oldProfile, newProfile)
        val view = presenter.view!!
        // The date is read back from presenter.childProfile after the update, so the view shows
        // whatever applyAgeRestriction produced, which may differ from the raw position passed in.
        val profile = presenter.childProfile
        (view as EditChildProfileActivity).setDate(profile.birthMonth, profile.birthYear)
    }

    /**
     * Reached only through onMonthChanged when kind is 6. It expects an EditChildProfileActivity
     * in target and a non-null presenter view.
     */
    private fun onEditedMonthChanged(month: Int) {
        val presenter = (target as EditChildProfileActivity).presenter
        val oldProfile = presenter.childProfile
        val newProfile = presenter.applyAgeRestriction(oldProfile, month, oldProfile.birthYear)
        presenter.childProfile = newProfile
        presenter.childProfileManager.updateProfile(oldProfile, newProfile)
        val profile = presenter.childProfile
        (presenter.view!! as EditChildProfileActivity).setDate(profile.birthMonth, profile.birthYear)
    }

    /**
     * Shares goBack's behaviour: detach the presenter, then hide the access screen.
     */
    override fun showRalraLor() = goBack()

    /**
     * The login and register events all carry the operation payload plus auth_provider, mapped
     * from the LoginProvider ordinal by getAuthProviderName.
     */
    fun onLoginFailed(
        allLayersData: PageLayout,
        operationLayer: OperationLayer,
        authenticationType: LoginProvider,
    ) {
        val json = operationToJson(allLayersData, operationLayer)
        json.put("auth_provider", getAuthProviderName(authenticationType))
        send("ds3_operation_login_failed", json)
    }

    /**
     * Forwards to the HeroesCell's listener. A cell without a listener drops the click.
     */
    override fun onCharacterClicked(
        view: HeroCellView,
        character: CatalogItem,
    ) {
        (target as HeroesCell).listener?.onCharacterClicked(view, character)
    }

    fun onLoginStarted(
        allLayersData: PageLayout,
        operationLayer: OperationLayer,
        authenticationType: LoginProvider,
    ) {
        val json = operationToJson(allLayersData, operationLayer)
        json.put("auth_provider", getAuthProviderName(authenticationType))
        send("ds3_operation_login_started", json)
    }

    fun onLoginSucceeded(
        allLayersData: PageLayout,
        operationLayer: OperationLayer,
        authenticationType: LoginProvider,
    ) {
        val json = operationToJson(allLayersData, operationLayer)
        json.put("auth_provider", getAuthProviderName(authenticationType))
        send("ds3_operation_login_succeeded", json)
    }

    fun onRegisterFailed(
        allLayersData: PageLayout,
        operationLayer: OperationLayer,
        authenticationType: LoginProvider,
    ) {
        val json = operationToJson(allLayersData, operationLayer)
        json.put("auth_provider", getAuthProviderName(authenticationType))
        send("ds3_operation_register_failed", json)
    }

    fun onRegisterStarted(
        allLayersData: PageLayout,
        operationLayer: OperationLayer,
        authenticationType: LoginProvider,
    ) {
        val json = operationToJson(allLayersData, operationLayer)
        json.put("auth_provider", getAuthProviderName(authenticationType))
        send("ds3_operation_register_started", json)
    }

    /**
     * Throws on every call, so reaching it ends the calling path with an
     * UnsupportedOperationException.
     */
    fun onUnexpectedCase() {
        throw UnsupportedOperationException("this case should never happen.")
    }

    /**
     * Every kind falls to the else branch, so the result is the default Object string.
     */
    override fun toString(): String =
        when (kind) {
            else -> super.toString()
        }

    fun onRegisterSucceeded(
        allLayersData: PageLayout,
        operationLayer: OperationLayer,
        authenticationType: LoginProvider,
    ) {
        val json = operationToJson(allLayersData, operationLayer)
        json.put("auth_provider", getAuthProviderName(authenticationType))
        send("ds3_operation_register_succeeded", json)
    }

    fun onPageContainerCancelled(
        allLayersData: PageLayout,
        pageContainerUuid: String,
    ) {
        // no-op
    }

    fun onPlacementOpened(
        allLayersData: PageLayout,
        placementKey: String,
    ) {
        // no-op
    }

    /**
     * JSONObject.put returns the same object, so product_id is added to the operation payload
     * inline before sending. The three buy events differ only in name.
     */
    fun onBuyFailed(allLayersData: PageLayout, operationLayer: OperationLayer, productId: String) {
        send("ds3_operation_buy_failed", operationToJson(allLayersData, operationLayer).put("product_id", productId))
    }

    fun onBuyStarted(allLayersData: PageLayout, operationLayer: OperationLayer, productId: String) {
        send("ds3_operation_buy_started", operationToJson(allLayersData, operationLayer).put("product_id", productId))
    }

    fun onBuySucceeded(allLayersData: PageLayout, operationLayer: OperationLayer, productId: String) {
        send("ds3_operation_buy_succeeded", operationToJson(allLayersData, operationLayer).put("product_id", productId))
    }

    /**
     * These helpers take a navigation flow id and swap in the placement that is currently started,
     * then delegate to the matching layout-based method.
     */
    fun onOperationBuyStarted(navigationFlowId: String, operationLayer: OperationLayer, productId: String) {
        onBuyStarted(startedPlacementLayers(), operationLayer, productId)
    }

    fun onPermissionRequestStarted(navigationFlowId: String, operationLayer: OperationLayer, permissionIds: List<*>) {
        onPermissionRequestStarted(startedPlacementLayers(), operationLayer, permissionIds)
    }

    fun trackOperation(navigationFlowId: String, operationLayer: OperationLayer) {
        onOnboardingCompleted(startedPlacementLayers(), operationLayer)
    }

    fun trackSurveyAnswers(navigationFlowId: String, operationLayer: OperationLayer, questionId: String, answerIds: List<String>) {
        // The answer list is copied into a java.util.ArrayList to match onSurveyAnswered's
        // parameter type.
        onSurveyAnswered(startedPlacementLayers(), operationLayer, questionId, ArrayList(answerIds))
    }

    fun onOnBoardingCompleted(
        allLayersData: PageLayout,
        pageContainerUuid: String,
    ) {
        // no-op
    }

    /**
     * The aliases below only delegate to empty callbacks, so calling any of them records no event.
     */
    fun onSelectSkuAction(allLayersData: PageLayout, pageContainerUuid: String, clickActionEventPayload: BaseConfig) =
        onClickAction(allLayersData, pageContainerUuid, clickActionEventPayload)

    fun onCloseClicked(allLayersData: PageLayout, pageContainerUuid: String) =
        onPageContainerCancelled(allLayersData, pageContainerUuid)

    fun onPageContainerEnded(allLayersData: PageLayout, pageContainerUuid: String) =
        onPageContainerCancelled(allLayersData, pageContainerUuid)

    fun onNavigationRequested(allLayersData: PageLayout, pageContainerUuid: String, destinationPageContainerUuid: String) =
        onNavigateToPageContainer(allLayersData, pageContainerUuid, destinationPageContainerUuid)

    fun onUrlLoaded(allLayersData: PageLayout, pageContainerUuid: String, url: String) =
        onOpenUrl(allLayersData, pageContainerUuid, url)

    // The placement being shown, which the operation events of its flow carry.
    private fun startedPlacementLayers(): PageLayout =
        PageLayout(sollevik.graph.AppInstance.instance!!.layerPlacementManager.value.startedPlacementRequest!!)

    // Hands the serialized payload to the event logger held in target.
    private fun send(eventName: String, payload: JSONObject) {
        (target as ToolbarFader).logEvent(eventName, payload.toString())
    }

    /**
     * The serializers are static and build their result from the arguments alone. Each layer
     * builder begins with toBaseJson, so every event that goes through them carries placement_key
     * and placement_request_id.
     */
    companion object {
        /**
         * Maps by ordinal position, for example ordinal 2 gives "google" and ordinal 3 gives
         * "mwm". An ordinal of 4 or more throws NoMatchingContentTypeException, so adding a
         * provider constant needs a new branch here.
         */
        @JvmStatic
        fun getAuthProviderName(provider: LoginProvider): String =
            when (provider.ordinal) {
                0 -> "apple"
                1 -> "facebook"
                2 -> "google"
                3 -> "mwm"
                else -> throw NoMatchingContentTypeException(0)
            }

        /**
         * Holds the two placement keys shared by every payload. Each call returns a new
         * JSONObject, so callers can add fields without affecting one another.
         */
        @JvmStatic
        fun toBaseJson(allLayersData: PageLayout): JSONObject {
            val jsonObject = JSONObject()
            jsonObject.put("placement_key", allLayersData.placementKey)
            jsonObject.put("placement_request_id", allLayersData.placementRequestId)
            return jsonObject
        }

        /**
         * Adds the four flow identifiers and timing fields. The operation, page container and page
         * serializers repeat these four keys in the same form.
         */
        @JvmStatic
        fun navigationFlowToJson(
            allLayersData: PageLayout,
            navigationFlowLayer: NavigationFlowLayer,
        ): JSONObject {
            val baseJson = toBaseJson(allLayersData)
            baseJson.put("navigation_pack_id", navigationFlowLayer.navigationPackId)
            baseJson.put("navigation_graph_id", navigationFlowLayer.navigationGraphId)
            baseJson.put("navigation_flow_id", navigationFlowLayer.navigationFlowId)
            baseJson.put("elapsed_ms_since_flow_started", navigationFlowLayer.elapsedMsSinceFlowStarted)
            return baseJson
        }

        /**
         * On top of the flow fields, this adds the operation chain id, index and origin page ids,
         * and the operation id. Both origin enums are turned into strings by ordinal.
         */
        @JvmStatic
        fun operationToJson(
            allLayersData: PageLayout,
            operationLayer: OperationLayer,
        ): JSONObject {
            val baseJson = toBaseJson(allLayersData)
            baseJson.put("navigation_pack_id", operationLayer.navigationPackId)
            baseJson.put("navigation_graph_id", operationLayer.navigationGraphId)
            baseJson.put("navigation_flow_id", operationLayer.navigationFlowId)
            baseJson.put("elapsed_ms_since_flow_started", operationLayer.elapsedMsSinceFlowStarted)
            baseJson.put("operation_chain_id", operationLayer.operationChainId)
            baseJson.put("operation_chain_index", operationLayer.operationChainIndex)
            // For example, a chain origin with ordinal 0 gives "user" and ordinal 1 gives
            // "background". Any other ordinal throws before the payload is returned.
            val chainOrigin =
                when (operationLayer.operationChainOrigin.ordinal) {
                    0 -> "user"
                    1 -> "background"
                    else -> throw NoMatchingContentTypeException(0)
                }
            baseJson.put("operation_chain_origin", chainOrigin)
            baseJson.put("operation_chain_origin_page_container_id", operationLayer.operationChainPageContainerId)
            baseJson.put("operation_chain_origin_page_id", operationLayer.operationChainPageId)
            baseJson.put("operation_id", operationLayer.operationId)
            val operationOrigin =
                when (operationLayer.operationOrigin.ordinal) {
                    0 -> "user"
                    1 -> "background"
                    else -> throw NoMatchingContentTypeException(0)
                }
            baseJson.put("operation_origin", operationOrigin)
            return baseJson
        }

        /**
         * Adds the page container id and type to the flow fields. The type is put as given,
         * without mapping.
         */
        @JvmStatic
        fun pageContainerToJson(
            allLayersData: PageLayout,
            pageContainerLayer: PageContainerLayer,
        ): JSONObject {
            val baseJson = toBaseJson(allLayersData)
            baseJson.put("navigation_pack_id", pageContainerLayer.navigationPackId)
            baseJson.put("navigation_graph_id", pageContainerLayer.navigationGraphId)
            baseJson.put("navigation_flow_id", pageContainerLayer.navigationFlowId)
            baseJson.put("elapsed_ms_since_flow_started", pageContainerLayer.elapsedMsSinceFlowStarted)
            baseJson.put("page_container_id", pageContainerLayer.pageContainerId)
            baseJson.put("page_container_type", pageContainerLayer.pageContainerType)
            return baseJson
        }

        /**
         * Adds page_container_id and page_id to the flow fields, so a page event also identifies
         * its container.
         */
        @JvmStatic
        fun pageToJson(
            allLayersData: PageLayout,
            pageLayer: PageLayer,
        ): JSONObject {
            val baseJson = toBaseJson(allLayersData)
            baseJson.put("navigation_pack_id", pageLayer.navigationPackId)
            baseJson.put("navigation_graph_id", pageLayer.navigationGraphId)
            baseJson.put("navigation_flow_id", pageLayer.navigationFlowId)
            baseJson.put("elapsed_ms_since_flow_started", pageLayer.elapsedMsSinceFlowStarted)
            baseJson.put("page_container_id", pageLayer.pageContainerId)
            baseJson.put("page_id", pageLayer.pageId)
            // The capabilities go through JSONArray's collection constructor, so they are sent as
            // an array.
            baseJson.put("page_capabilities", JSONArray(pageLayer.pageCapabilities))
            return baseJson
        }
    }
}
