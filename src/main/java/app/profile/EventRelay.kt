/*
 * Implements several UI, analytics and billing listener interfaces on one object. Each callback
 * casts the untyped target to the type it expects, so it works only when the relay was built with
 * a matching target, and any other target throws ClassCastException. The secondary constructors
 * wrap a Toolbar in a ToolbarFader, or a ToolbarFader in an AnalyticsTracker. Auth events are
 * assembled as a JSON-shaped string and logged through the ToolbarFader reached via the tracker's
 * target. The companion converts a numeric action code for callers that use a static call.
 */
package app.profile

import android.os.Handler
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import app.analytics.AnalyticsTracker
import app.analytics2.ActionCallback
import app.billing.matching.BillingCallback
import app.feed.MostListenedEpisodeData
import app.feed.MostListenedListener
import app.parentzone.garvenex.ChildProfileListener
import app.parentzone.library.SerieCellListener
import app.parentzone.library.ToolbarFader
import com.ralvalor.sdk.billingkit.ConsumeListener
import com.zalnomex.proto.project.a.child_profile.AddChildProfileActivity
import com.zalnomex.proto.project.a.child_profile.edition.EditChildProfileActivity
import com.zalnomex.proto.project.a.parent_zone.settings.SettingsFragment
import android.content.Intent
import tasks.DistantAssetPerformanceSender
import delayedtasks.ViewDelayedRunnable

/**
 * kind decides what target holds: 0 an AnalyticsTracker (auth events), 1 a ToolbarFader driven by
 * a scroll view, 2 an EditChildProfileActivity (most listened rows), 6 a SectionCellView (serie
 * cells, read by ClickHandler 11), 18 the settings list listener (profile taps), 25 a BillingCallback
 * waiting for a consume result.
 */
class EventRelay(val target: Any?, private val kind: Int) :
    SerieCellListener,
    MostListenedListener,
    ConsumeListener,
    ChildProfileListener,
    NestedScrollView.OnScrollChangeListener {

    constructor(eventTracker: AnalyticsTracker) : this(eventTracker, 0)

    /**
     * The fader is wrapped in a tracker so that sendAuthEvent can reach it later through
     * eventTracker.target.
     */
    constructor(eventLogger: ToolbarFader) : this(AnalyticsTracker(eventLogger), 0)

    constructor(toolbar: Toolbar) : this(ToolbarFader(toolbar), 1)

    /**
     * The cast runs on every access, so any callback that uses this property fails unless target
     * is an AnalyticsTracker.
     */
    private val eventTracker: AnalyticsTracker
        get() = target as AnalyticsTracker

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        (target as ToolbarFader).updateToolbarAlpha(scrollY)
    }

    override fun onMostListenedEpisodeClicked(episode: MostListenedEpisodeData) {
        (target as EditChildProfileActivity).showChildSelectionDialog(episode.episode)
    }

    override fun onChildProfileClicked(profile: ChildProfile) {
        // The tracker's host must be a SettingsFragment; its context and startActivity are used to
        // open the edit screen, with the tapped profile passed under "extra-child-profile".
        val fragment = eventTracker.host as SettingsFragment
        val intent = Intent(fragment.requireContext(), EditChildProfileActivity::class.java)
        intent.putExtra("extra-child-profile", profile)
        fragment.startActivity(intent)
    }

    override fun onAddChildProfileClicked() {
        val fragment = eventTracker.host as SettingsFragment
        fragment.startActivity(Intent(fragment.requireContext(), AddChildProfileActivity::class.java))
    }

    override fun onConsumed(purchaseToken: String, success: Boolean) {
        // Once consumed, the sender is in the same state as a connected one without anything to
        // consume.
        val callback = target as BillingCallback
        // The callback's owner must be a DistantAssetPerformanceSender; the sender's action
        // callback is stopped before the follow-up runnable is posted on the sender's handler.
        val sender = callback.owner as DistantAssetPerformanceSender
        (sender.callback as ActionCallback).onStop()
        (sender.handler as Handler).post(ViewDelayedRunnable(callback, 22))
    }

    fun sendAuthEvent(
        type: AuthType,
        provider: ProviderType,
        isSuccessful: Boolean
    ) {
        // Only LOGIN and REGISTER have event names; any other AuthType throws before anything is
        // logged.
        val action = when (type) {
            AuthType.LOGIN -> "user_login"
            AuthType.REGISTER -> "user_register"
            else -> {
                throw IllegalStateException("Type not supported: $type")
            }
        }

        val successful = when (isSuccessful) {
            true -> "true"
            false -> "false"
        }

        val providerType = when (provider) {
            ProviderType.MAIL -> "{\"provider\":\"mail\",\"success\":\""
            ProviderType.FACEBOOK -> "{\"provider\":\"facebook\",\"success\":\""
            ProviderType.GOOGLE -> "{\"provider\":\"google\",\"success\":\""
            ProviderType.APPLE -> "{\"provider\":\"apple\",\"success\":\""
            else -> {
                throw IllegalStateException("Provider not supported: $provider")
            }
        }

        // For example, GOOGLE with a successful result gives
        // {"provider":"google","success":"true"}, where success is a quoted string rather than a
        // JSON boolean.
        val value = providerType + successful + "\"}"
        (eventTracker.target as ToolbarFader).logEvent(action, value)
    }

    companion object {
        /** Reports an account action of the SDK: [action] 1 is a login, 2 a registration. */
        @JvmStatic
        fun sendAuthEvent(relay: EventRelay, action: Int, provider: ProviderType, isSuccessful: Boolean) {
            // Any code other than 1 or 2 throws here, so nothing reaches the relay.
            val type = when (action) {
                1 -> AuthType.LOGIN
                2 -> AuthType.REGISTER
                else -> throw IllegalStateException("Action not supported: $action")
            }
            relay.sendAuthEvent(type, provider, isSuccessful)
        }
    }
}
