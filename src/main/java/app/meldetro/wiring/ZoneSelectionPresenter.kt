/*
 * Drives the zone selection screen by observing the signed-in user, profile initialization, the
 * profile list and catalog status, and decides which activity comes next. attach registers four
 * GarveNexObserver instances with observeForever and starts a catalog load. detach must remove
 * them, because forever observers are never dropped by a lifecycle. routeNext is the central gate
 * and checks, in turn, onboarding, the notification permission, catalog readiness and the chosen
 * destination.
 */
package app.meldetro.wiring

import app.bralavik.analytics.AppStartSource
import app.bralavik.analytics.BralaVikAnalytics
import app.bralavik.analytics.ProfileZone
import android.Manifest
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.support.v4.media.session.a_2
import android.view.View
import app.auth.AuthSessionController
import app.auth.AuthenticationUser
import app.catalog.CatalogManager
import app.catalog.CatalogStatus
import com.zalnomex.proto.project.a.child_profile.AddChildProfileActivity
import com.zalnomex.proto.project.a.child_zone.early_childhood_zone.EarlyChildhoodZoneActivity
import com.zalnomex.proto.project.a.child_zone.middle_childhood_zone.MiddleChildhoodZoneActivity
import com.zalnomex.proto.project.a.notification_permission.NotificationPermissionActivity
import com.zalnomex.proto.project.a.onboarding.OnBoardingActivity
import com.zalnomex.proto.project.a.parent_zone.ParentZoneActivity
import com.zalnomex.proto.project.a.zone_selection.ZoneSelectionActivity
import app.meldetro.wiring.ZoneDestination as NullChecks
import app.notificationpermission.NotificationPermissionRepository
import onboarding.OnBoardingManager
import org.json.JSONObject
import app.parentzone.access.ParentZoneAccessPresenter as ParentZoneAccessPresenterImpl
import androidx.core.content.ContextCompat as PermissionChecker
import app.analytics2.Analytics
import app.profile.AgeCalculator
import app.profile.ChildProfileManager
import app.ui.AppUiState
import app.ui.SamplePlayerCommand
import app.state.AppState

class ZoneSelectionPresenter(
    val appEventSender: BralaVikAnalytics,
    val authenticationManager: AuthSessionController,
    val catalogManager: CatalogManager,
    val childProfileManager: ChildProfileManager,
    val childProfileQualifier: AgeCalculator,
    val notificationPermissionRepository: NotificationPermissionRepository,
    val onBoardingManager: OnBoardingManager,
    val pageContainerLifecycleManager: AppState,
    val samplePlayer: AppUiState,
    var startAnimationEnabled: Boolean
) {

    /**
     * Every use casts this to ZoneSelectionActivity with !!, so it must be non-null whenever a
     * flow method or observer runs.
     */
    var view: ZoneSelectionScreen? = null
    var pendingRefresh = false
    /**
     * Set when routeNext stops on a loading or failed catalog. The catalog observer clears it and
     * retries routeNext on the next status change.
     */
    var catalogRetryPending = false
    /**
     * Either ParentZoneDestination or a MeldeTroDestination. While it is null, routeNext passes
     * its gates and then ends without navigating.
     */
    var destination: NullChecks? = null
    /**
     * The ids must match the GarveNexObserver branches: 1 catalog, 3 profiles, 2
     * initialization, 0 user.
     */
    val catalogListener = GarveNexObserver(this, 1)
    val garveNexListener = GarveNexObserver(this, 3)
    val onboardingStateListener = GarveNexObserver(this, 2)
    val authStateListener = GarveNexObserver(this, 0)
    val navigationHandler = NavigationCallbacks(this)

    fun attach() {
        // If a value is already set, observeForever dispatches it immediately, so these callbacks
        // can run during attach itself.
        authenticationManager.getCurrentUser().observeForever(authStateListener)
        childProfileManager.initializationState.observeForever(onboardingStateListener)
        childProfileManager.profilesState.observeForever(garveNexListener)
        catalogManager.getState().observeForever(catalogListener)
        ensureDefaultCatalogListLoad(force = false)
    }

    fun detach() {
        authenticationManager.getCurrentUser().removeObserver(authStateListener)
        childProfileManager.initializationState.removeObserver(onboardingStateListener)
        childProfileManager.profilesState.removeObserver(garveNexListener)
        catalogManager.getState().removeObserver(catalogListener)
    }

    fun routeToParentZone() {
        destination = ParentZoneDestination
        routeNext()
    }

    fun routeToProfileEdit(isEditMode: Boolean) {
        val screen = view!! as ZoneSelectionActivity
        screen.startActivity(Intent(screen, AddChildProfileActivity::class.java))
    }

    fun ensureDefaultCatalogListLoad(force: Boolean) {
        if (force) {
            catalogManager.forceRefresh()
        } else {
            catalogManager.refreshIfStale()
        }
    }

    fun checkOnBoardingAndProceed() {
        // Without custom profiles, onboarding starts and this screen finishes; otherwise the
        // profile selection is shown.
        if (!childProfileManager.hasCustomProfiles) {
            val context = view!! as ZoneSelectionActivity
            context.startActivity(Intent(context, OnBoardingActivity::class.java))
            context.finish()
        } else {
            showSelectionScreen()
        }
    }

    fun showCurrentDestination() {
        // Requires a destination. ParentZoneDestination only reveals the access view on this
        // screen and attaches its presenter, while a child destination goes straight through
        // routeNext.
        val destination = destination!!
        when (destination) {
            ParentZoneDestination -> {
                val screen = view!! as ZoneSelectionActivity
                screen.parentZoneAccessScreenView.visibility = View.VISIBLE
                (screen.parentZoneAccessPresenter as ParentZoneAccessPresenterImpl).attach(screen.parentZoneAccessScreen)
            }
            is MeldeTroDestination -> routeNext()
            else -> throw NoWhenBranchMatchedException()
        }
    }

    fun showSelectionScreen() {
        // While the start animation is enabled, the animation view is shown opaque and interactive
        // over a hidden selection container. Once the animation ends, startAnimationEnabled is
        // false, and the other branch fades the view out over 200 ms, disables it and reveals the
        // profiles.
        if (startAnimationEnabled) {
            samplePlayer.play(SamplePlayerCommand.START_APPLICATION)
            val selectionController = view!! as ZoneSelectionActivity
            selectionController.startAppAnimationView.setClickable(true)
            selectionController.startAppAnimationView.setFocusable(true)
            selectionController.startAppAnimationView.alpha = 1.0f
            selectionController.startAppAnimationView.playAnimation()
            (view!! as ZoneSelectionActivity).selectionContainerView.visibility = View.GONE
        } else {
            val selectionController1 = view!! as ZoneSelectionActivity
            selectionController1.shouldStartAppAnimation = true
            selectionController1.startAppAnimationView.animate()
                .alpha(0.0f)
                .setDuration(200L)
                .start()
            selectionController1.startAppAnimationView.setClickable(false)
            selectionController1.startAppAnimationView.setFocusable(false)
            (view!! as ZoneSelectionActivity).selectionContainerView.visibility = View.VISIBLE
            // The display event is logged only in this branch, with an empty JSON payload.
            appEventSender.appEventLogger.logEvent(
                "profiles_selection_displayed",
                JSONObject()
            )
        }
    }

    fun routeNext() {
        // The onboarding flag is loaded from SharedPreferences once, on first use, with the
        // in-memory value as the default; later calls reuse the cached value.
        val onBoardingComplete = onBoardingManager.onBoardingComplete
        if (!onBoardingComplete.loaded) {
            onBoardingComplete.loaded = true
            onBoardingComplete.value = (onBoardingComplete.preferences as SharedPreferences)
                .getBoolean("key.key_on_boarding_complete", onBoardingComplete.value)
        }
        // Unfinished onboarding blocks routing only for users who are absent or not subscribed.
        // Those users get the analytics placement, and routing stops here.
        if (!onBoardingComplete.value) {
            val user = authenticationManager.getCurrentUser().value as AuthenticationUser?
            if (user == null || !user.isSubscribed) {
                val context = view!! as ZoneSelectionActivity
                Analytics.getAnalytics().startPlacement(context, "ALMA#application_start#onboarding")
                return
            }
        }
        // Routing continues when the device is below Android 13, when POST_NOTIFICATIONS is not
        // denied (checkSelfPermission returns -1 only for denied), or when the permission was
        // already asked. Otherwise the permission screen is started for a result.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
            || PermissionChecker.checkSelfPermission(
                view!! as ZoneSelectionActivity,
                Manifest.permission.POST_NOTIFICATIONS
            ) != -1
            || notificationPermissionRepository.sharedPreferences.getBoolean("is_permission_already_asked", false)
        ) {
            // When a destination is chosen but the catalog is not UPDATED, the catalog state panel
            // is shown instead. LOADING shows the loader, FAILED shows the empty view and the
            // retry button, and any other status throws.
            if (destination != null && catalogManager.getState().value != CatalogStatus.UPDATED) {
                val showLoader: Boolean
                val showRetry: Boolean
                when (catalogManager.getState().value as CatalogStatus) {
                    CatalogStatus.LOADING -> {
                        showLoader = true
                        showRetry = false
                    }
                    CatalogStatus.FAILED -> {
                        showLoader = false
                        showRetry = true
                    }
                    else -> throw IllegalStateException("CatalogManager can't have status: ${catalogManager.getState().value}")
                }
                // After this, the next catalog status change re-enters routeNext, which either
                // shows this panel again or navigates.
                catalogRetryPending = true
                val it = view!! as ZoneSelectionActivity
                it.catalogStateContentView.visibility = View.VISIBLE
                a_2.C(it.catalogStateLoadingView, showLoader)
                a_2.C(it.catalogStateEmptyView, showRetry)
                a_2.C(it.catalogStateRetryBtn, showRetry)
                return
            }
            when (val destination = destination) {
                ParentZoneDestination -> {
                    val context = view!! as ZoneSelectionActivity
                    context.startActivity(Intent(context, ParentZoneActivity::class.java))
                    context.finish()
                    return
                }
                is MeldeTroDestination -> {
                    destination.let {
                        val child = it.child
                        childProfileManager.currentProfile.value = child
                        val value1 = it.lockTask
                        // Children without navigationAgeRating7Available go to the early childhood
                        // zone and all others go to the middle childhood zone. Both get the
                        // destination's lock_task flag and a player position of 0.0, and this
                        // screen finishes.
                        if (!child.navigationAgeRating7Available) {
                            appEventSender.logParentalRedirection(AppStartSource.APP_START, ProfileZone.EARLY)
                            val belowLeft = view!! as ZoneSelectionActivity
                            val destinationIntent = Intent(belowLeft, EarlyChildhoodZoneActivity::class.java)
                            destinationIntent.putExtra("lock_task", value1)
                            destinationIntent.putExtra("player_relative_position", 0.0f)
                            belowLeft.startActivity(destinationIntent)
                            belowLeft.finish()
                        } else {
                            appEventSender.logParentalRedirection(AppStartSource.APP_START, ProfileZone.MIDDLE)
                            val belowLeft = view!! as ZoneSelectionActivity
                            val destinationIntent = Intent(belowLeft, MiddleChildhoodZoneActivity::class.java)
                            destinationIntent.putExtra("lock_task", value1)
                            destinationIntent.putExtra("player_relative_position", 0.0f)
                            belowLeft.startActivity(destinationIntent)
                            belowLeft.finish()
                        }
                    }
                }
                null -> {}
            }
        } else {
            val context = view!! as ZoneSelectionActivity
            val intent = Intent(context, NotificationPermissionActivity::class.java)
            context.startActivityForResult(intent, 164)
        }
    }

}
