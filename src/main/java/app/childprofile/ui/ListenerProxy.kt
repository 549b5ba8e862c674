/*
 * One class stands in for many listener and callback interfaces. Each call is forwarded to target
 * after casting it to the type that call expects, so a proxy works only for the methods that match
 * its target. kind picks a branch only in goBack; elsewhere the target's type alone decides. The
 * constructor taking an e_2 sets kind 12 and serves the e_2 methods. These pass straight through,
 * except that callbacks for product details and consumption are first wrapped together with this
 * proxy.
 */
package app.childprofile.ui

import seekbaroption.SeekBarOptionListener
import android.app.Activity
import android.content.Intent
import android.view.View
import com.zalnomex.proto.project.a.child_zone.early_childhood_zone.EarlyChildhoodZoneActivity
import com.zalnomex.proto.project.a.child_zone.episode_locked.EpisodeLockedActivity
import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomeFragment
import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomeSeasonCellView
import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomeSectionCellView
import com.zalnomex.proto.project.a.parent_zone.ParentZoneActivity
import com.ralvalor.sdk.billingkit.PurchaseListener as a_2
import com.ralvalor.sdk.billingkit.ConsumeListener as b_2
import com.ralvalor.sdk.billingkit.ProductDetailsListener as c_2
import com.ralvalor.sdk.billingkit.BillingUpdateListener as d_2
import com.ralvalor.sdk.billingkit.BillingManager as e_2
import com.ralvalor.sdk.billingkit.SubscriptionDetails as r
import com.ralvalor.sdk.billingkit.ManagedProductDetails as x_2
import episodes2.DeferredAction
import app.callbacks.ForwardingCallback
import app.catalog.CatalogCallback
import playercontrols.PlayerControlsCallbacks as EarlyChildhoodZoneListener
import app.common.CallbackAdapter
import app.archive.EventBus as ActionExecutor
import app.home.HomeCellListener
import app.childhood.home.FavoriteSeasonListener as HomeSectionListener
import app.childhood.home.SeasonCellListener
import app.cache.ItemClickBinder
import app.meldetro.wiring.MeldeTroTaskLambda
import app.search.SearchAdapter
import home.PromotedSeasonListener
import app.parentzone.access.ParentZoneAccessNavigator as ParentAccessListener
import app.parentzone.access.AccessMode as ParentAccessMode
import app.parentzone.access.ParentZoneAccessPresenter
import app.billing.matching.BillingCallback as PurchaseObserver
import season.SeasonMetadata
import app.session.SessionCallback
import app.billing.BillingEventListener as StoreObserver
import app.timer.Clock
import app.usage.UsageListener
import meldetro.seasondetails.SeasonDetailsHeaderListener
import meldetro.selection.EpisodeCellListener
import app.childhood.tips.TipsListener
import app.tips.TipsMetadata
import com.zalnomex.proto.project.a.parent_zone.tips.TipsFragment

class ListenerProxy : EarlyChildhoodZoneListener,
    UsageListener, ParentAccessListener, e_2, Clock,
    SeasonCellListener, HomeCellListener, CatalogCallback,
    SessionCallback, SeasonDetailsHeaderListener, PromotedSeasonListener, EpisodeCellListener, TipsListener,
    SeekBarOptionListener {

    /**
     * Read only by goBack: 8 pops the player screen, and any other value treats target as an
     * EpisodeLockedActivity.
     */
    var kind: Int = 0

    /**
     * Every override casts this, so a target of another type throws ClassCastException when that
     * method runs.
     */
    var target: Any? = null

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Kind 12 marks a wrapper around an e_2, although no method of this class checks for it.
     */
    constructor(proxied: e_2) {
        this.kind = 12
        this.target = proxied
    }

    /**
     * The screen is shown before its presenter switches to CHILD_TIMER. updateTitle then redraws
     * it in that mode.
     */
    override fun showRalraLorAccess() {
        val parentZoneAccessScreenHolder = this.target as EarlyChildhoodZoneActivity
        val parentZoneAccessScreen = parentZoneAccessScreenHolder.parentZoneAccessScreenHolder
        parentZoneAccessScreenHolder.pushScreen(parentZoneAccessScreen)
        // The screen is read again after the push, and its presenter must be a
        // ParentZoneAccessPresenter or the cast throws.
        val parentAccessScreen = parentZoneAccessScreenHolder.parentZoneAccessScreenHolder
        val presenter = parentAccessScreen.presenter as ParentZoneAccessPresenter
        presenter.accessMode = ParentAccessMode.CHILD_TIMER
        presenter.updateTitle()
    }

    override fun goBack() {
        when (this.kind) {
            8 -> {
                val playerScreenHolder = this.target as EarlyChildhoodZoneActivity
                val playerScreen = playerScreenHolder.playerScreenHolder
                playerScreenHolder.popScreen(playerScreen)
            }
            else -> {
                val activity = this.target as EpisodeLockedActivity
                val presenter = activity.parentAccessPresenter
                // The presenter detaches from the screen before the view is hidden; INVISIBLE
                // hides the view but keeps its place in the layout.
                val screen = activity.parentAccessScreen
                (presenter as ParentZoneAccessPresenter).detach(screen)
                val view = activity.parentAccessScreenView
                view.visibility = View.INVISIBLE
            }
        }
    }

    override fun openParentZone() {
        val screen = this.target as EpisodeLockedActivity
        val presenter = screen.presenter
        // The screen comes from the presenter rather than from target, and the !! throws if the
        // presenter holds none.
        val activity = presenter.screen!! as EpisodeLockedActivity
        // finishAffinity closes this activity and the ones below it in the task with the same
        // affinity, so ParentZoneActivity starts without those screens behind it.
        activity.finishAffinity()
        activity.startActivity(Intent(activity, ParentZoneActivity::class.java))
    }

    override fun onSeasonSelected(view: MiddleChildhoodHomeSeasonCellView, season: SeasonMetadata) {
        val sectionCell = this.target as MiddleChildhoodHomeSectionCellView
        val listener = sectionCell.listener
        // A section cell without a listener drops the tap; with a listener, section must be set or
        // the !! throws.
        if (listener != null) {
            val section = sectionCell.section!!
            val sectionListener = listener as HomeSectionListener
            val adapter = sectionListener.presenter.data as ItemClickBinder
            val sectionId = section.id
            // The action carries the fragment, the season, the section id and kind 4, and it runs
            // through the binder's event bus rather than directly.
            val action = DeferredAction(adapter.view as MiddleChildhoodHomeFragment, season, sectionId, 4)
            (adapter.eventBus as ActionExecutor).post(action)
        }
    }

    /**
     * Kind 23: the promoted season of the middle childhood home opens on the home's event bus,
     * like the other cells of that list.
     */
    override fun onPromotedSeasonClicked(season: SeasonMetadata) {
        // target must be a SearchAdapter whose data is an ItemClickBinder bound to a
        // MiddleChildhoodHomeFragment; the posted lambda uses kind 13.
        val binder = (this.target as SearchAdapter).data as ItemClickBinder
        val fragment = binder.view as MiddleChildhoodHomeFragment
        (binder.eventBus as ActionExecutor).post(MeldeTroTaskLambda(13, fragment, season))
    }

    /**
     * The callback is wrapped in a CallbackAdapter of kind 21 that holds this proxy, so results
     * reach callback through that adapter rather than directly.
     */
    override fun queryProductDetails(skus: List<*>, callback: c_2) {
        (this.target as e_2).queryProductDetails(skus, CallbackAdapter(21, this, callback))
    }

    override fun launchPurchaseFlow(activity: Activity, sku: String) {
        (this.target as e_2).launchPurchaseFlow(activity, sku)
    }

    /**
     * This method and the other e_2 methods without callbacks forward their arguments and results
     * unchanged.
     */
    override fun getConnectionState(): Int {
        return (this.target as e_2).getConnectionState()
    }

    override fun getCachedProductDetails(sku: String): x_2 {
        return (this.target as e_2).getCachedProductDetails(sku)
    }

    /**
     * This is the only override that ignores target; the time comes from the system wall clock, in
     * milliseconds since the epoch.
     */
    override fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }

    override fun removeUpdateListener(observer: PurchaseObserver) {
        (this.target as e_2).removeUpdateListener(observer)
    }

    override fun getProductDetails(sku: String): r {
        return (this.target as e_2).getProductDetails(sku)
    }

    /**
     * As with product details, the callback is wrapped, here in a ForwardingCallback of kind 18
     * that holds this proxy.
     */
    override fun consumePurchase(purchaseToken: String, callback: b_2) {
        (this.target as e_2).consumePurchase(purchaseToken, ForwardingCallback(18, this, callback))
    }

    override fun getPurchasedProducts(): List<*> {
        return (this.target as e_2).getPurchasedProducts()
    }

    override fun removePurchaseListener(observer: StoreObserver) {
        (this.target as e_2).removePurchaseListener(observer)
    }

    override fun addUpdateListener(listener: d_2) {
        (this.target as e_2).addUpdateListener(listener)
    }

    override fun startConnection() {
        (this.target as e_2).startConnection()
    }

    override fun addPurchaseListener(listener: a_2) {
        (this.target as e_2).addPurchaseListener(listener)
    }

    override fun showRalraLor() {
        // Always throws, whatever the kind or target.
        throw UnsupportedOperationException("this case should never happen.")
    }

    /** Kind 15: a tapped tips card opens through the tips fragment's presenter. */
    override fun onTipClicked(tip: TipsMetadata) {
        (this.target as TipsFragment).presenter.openTip(tip)
    }

}
