/*
 * An activity that hosts a page container for one placement request. onCreate rebuilds the
 * PlacementRequest and the back-press behaviour from intent extras and compares the request with
 * the placement manager's started request. A match builds a PageContainerPresenter from app-wide
 * managers; a mismatch installs FallbackUserAction and finishes. Lifecycle callbacks, back presses
 * and permission results are then forwarded to userAction, which both branches assign.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity

import android.os.Bundle
import android.view.View
import behaviour.CloseBehaviour
import callback.ActivityCallback
import com.ralvalor.android.sdk.dynamic_screen.R
import extensions.requireString
import fallback.FallbackUserAction
import sollevik.graph.AppInstance
import androidx.appcompat.app.AppCompatActivity as g_2
import log.AppLoggerHolder
import pagecontainer.PageContainerExtra
import app.sollevik.pagecontainer.PageContainerLifecycle
import app.sollevik.pagecontainer.PageContainerPresenter
import app.layers.PlacementRequest
import screen.ActivityScreen
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_view.PageContainerView

internal class PageContainerActivity : g_2() {
    /**
     * Assigned in both branches of onCreate, so the forwarding callbacks never read it
     * uninitialized.
     */
    lateinit var userAction: PageContainerLifecycle

    // region Views references
    private val closeButtonLazy: Lazy<View?> = lazy(LazyThreadSafetyMode.NONE) { findViewById<View>(R.id.dynamic_screen_page_close_button) }
    /**
     * These lazy lookups run findViewById on first access without synchronization, so they must be
     * read on the main thread after setContentView; before that, or in the invalid branch, they
     * return null.
     */
    private val titleTextLazy: Lazy<View?> = lazy(LazyThreadSafetyMode.NONE) { findViewById<View>(R.id.dynamic_screen_page_title_text) }
    private val backButtonLazy: Lazy<View?> = lazy(LazyThreadSafetyMode.NONE) { findViewById<View>(R.id.dynamic_screen_page_back_button) }
    /**
     * Unlike the other lookups this one uses !!, so reading it when the layout was never set
     * throws.
     */
    val pageContainerView: Lazy<PageContainerView> = lazy(LazyThreadSafetyMode.NONE) { findViewById<PageContainerView>(R.id.dynamic_screen_page_container_view)!! }
    private val activityCallback = ActivityCallback(this, 2)
    private var headerView: View? = null
    private var bodyView: View? = null
    private var footerView: View? = null
    //endregion

    //region View lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing intent or missing extras aborts creation with IllegalStateException.
        val intent = intent ?: throw IllegalStateException("intent is null")
        val bundle = intent.extras ?: throw IllegalStateException("extras are null")

        val placementKey = bundle.requireString("page_container_activity.extra.placement_key")
        val requestId = bundle.requireString("page_container_activity.extra.placement_request_id")
        // getLong returns 0 for an absent key, so presence is checked first to tell a missing
        // timestamp from a real 0.
        check(bundle.containsKey("page_container_activity.extra.placement_request_timestamp_ms")) {
            "Bundle does not contains long for key page_container_activity.extra.placement_request_timestamp_ms"
        }
        val timestamp = bundle.getLong("page_container_activity.extra.placement_request_timestamp_ms")
        // The constructor order is request id, timestamp, then placement key; the three values
        // together must equal the started request below.
        val placementRequest = PlacementRequest(requestId, timestamp, placementKey)

        val backPressedBehaviour = bundle.requireString("EXTRA_KEY_BACK_PRESSED_BEHAVIOUR")
        // The extra must match one of three exact strings, for example
        // "CLOSE_ACTION_BEHAVIOUR_NOTHING" maps to NOTHING; any other value, including a different
        // letter case, throws.
        val backPressedCloseBehaviour: CloseBehaviour = when (backPressedBehaviour) {
            "CLOSE_ACTION_BEHAVIOUR_FINISH" -> CloseBehaviour.FINISH
            "CLOSE_ACTION_BEHAVIOUR_FINISH_AFFINITY" -> CloseBehaviour.FINISH_AFFINITY
            "CLOSE_ACTION_BEHAVIOUR_NOTHING" -> CloseBehaviour.NOTHING
            else -> throw IllegalStateException("Behaviour not supported: $backPressedBehaviour")
        }

        // Optional: getString gives null when the key is absent, and that null is passed on as is.
        val pageContainerUuid = bundle.getString("page_container_activity.extra.page_container_uuid")
        val extra = PageContainerExtra(
            requestId = placementRequest,
            pageContainerUuid = pageContainerUuid,
            backPressedCloseBehaviour = backPressedCloseBehaviour
        )

        // Check placement validity, if invalid close activity
        var containerValid = false
        val appInstance = AppInstance.instance!!
        val layerPlacementManager = appInstance.layerPlacementManager.value
        // Compared with ==, so an intent whose request id, timestamp or key differs from the
        // currently started request leads to the fallback branch.
        if (layerPlacementManager.startedPlacementRequest == placementRequest) {
            containerValid = true
        }

        if (containerValid) {
            // The layout is set only for a valid container, so the view lookups above resolve only
            // in this branch.
            setContentView(R.layout.given_page)
            val presenter = PageContainerPresenter(
                screen = ActivityScreen(this, 3),
                dynamicConfigurationSynchronizationManager = appInstance.dynamicConfigurationSyncManager.value,
                extra = extra,
                layerNavigationFlowManager = appInstance.layerNavigationFlowManager.value,
                layerPlacementManager = layerPlacementManager,
                listener = appInstance.analyticsTracker,
                permissionManager = appInstance.permissionManager.value,
                pageContainerCustomUi = appInstance.pageContainerCustomUi
            )
            userAction = presenter
            // Called after userAction is assigned and the content view is set, so the presenter
            // can find its views.
            presenter.setupViews()
        } else {
            AppLoggerHolder.d()

            // A fallback is still assigned so that the onPause, onResume and onDestroy calls that
            // follow finish() have a target.
            userAction = FallbackUserAction(3)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        userAction.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        userAction.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        userAction.onResume(this)
    }
    // endregion

    // region Views helper
    override fun onBackPressed() {
        // super is not called, so the default finish on back does not happen here; the back action
        // is left entirely to userAction.
        userAction.executeBackAction()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The activity passes itself as activityHolder so the user action can act on the
        // permission result in this activity.
        userAction.onRequestPermissionsResult(
            activityHolder = this,
            requestCode = requestCode,
            permissions = permissions,
            grantResults = grantResults
        )
    }
    // endregion
}
