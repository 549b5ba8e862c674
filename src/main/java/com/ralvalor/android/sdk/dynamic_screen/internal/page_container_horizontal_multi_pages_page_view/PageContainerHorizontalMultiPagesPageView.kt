/*
 * Hosts one page of a horizontal multi-page container. showPage renders the page's layout into
 * this view, binds the actions found in the resulting view tree and files them in the layer
 * presenter's action registry by layer and page index. It then builds the PageLayout kept in
 * presenter, which every other method reads: resume and hidePageContent switch visibility and
 * report page enter or exit, refreshPage and notifyPageReady report only for the selected visible
 * page, and the window callbacks add and remove listeners. showPage must run before resume,
 * hidePageContent, refreshPage or notifyPageReady, since these dereference presenter with !!,
 * while the window callbacks do nothing while it is null.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view

import com.zalnomex.proto.project.a.R
import app.action.HasNextActionCandidates
import app.action.InjectBillingTextAction2
import app.action.InjectInputTextAction

import app.inapp.onboarding.OnBoardingCallbacks as AddOnCallback
import app.inapp.onboarding.HorizontalMultiPageContainer as PageActionBinder
import app.inapp.onboarding.HorizontalPageContainer as PageActionContext
import app.inapp.onboarding.PageLayout

import app.inflate.ViewTreeBuilder

import app.tint.resources.ViewUtils

import app.navigation.Page

import app.analytics2.RequestSource

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikHorizontalMultiPageContainerStepIndicator as SolleVikHorizontalMultiPageContainerStepIndicatorView

import graph.AppHelpers

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

import app.net.IpcBinderStub

import viewtree.CrashShieldState

import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

import sollevik.graph.AppInstance

import behaviour.CloseBehaviour as CloseActionBehaviour
import layer.Layer
import layer.LayerPresenter
import delegate.PageDelegate
import source.DescriptorSource
import source.ResourceSource
import render.ViewRenderer
import xml.LayoutInflaterService
import app.layer.operation.LayerOperationManager as FlowTracker
import util.DefaultProvider
import survey.SurveyInternalManagerImpl as EventManagerImpl
import util.DefaultProvider as SupportFactory
import app.addon.MultiTypeDelegate as Callback
import common.Dispatcher
import app.inapp.container.InstallationContext as TrackingInfo
import app.analytics2.PageEvent

class PageContainerHorizontalMultiPagesPageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Stays null until showPage assigns it; pageLayout is a read-only alias of the same value.
     */
    var presenter: PageLayout? = null
    val pageLayout: PageLayout? get() = presenter
    /**
     * closeWithBehaviour returns false while this is null, and nothing in this class assigns it.
     */
    var pendingAction: HasNextActionCandidates? = null
    val typedPages = HashMap<Any?, Any?>()
    val pageRefs   = HashMap<Any?, Any?>()
    /**
     * setChildrenAlpha sets the alpha of every element, so a null entry here makes it throw.
     */
    val childViews = ArrayList<View?>()

    /**
     * Grows by one on each showPage call that finds a step indicator and is never cleared here, so
     * calling showPage again on this view adds entries.
     */
    private val stepIndicatorViews = ArrayList<SolleVikHorizontalMultiPageContainerStepIndicatorView>()

    fun setChildrenAlpha(alpha: Float) {
        childViews.forEach { it!!.alpha = alpha }
    }

    /**
     * Returns false without acting when presenter or pendingAction is null; otherwise it applies
     * the close flag to the action, runs it with a USER trigger and returns true.
     */
    fun closeWithBehaviour(closeActionBehaviour: CloseActionBehaviour): Boolean {
        val p = presenter ?: return false
        val action = pendingAction ?: return false
        // Ordinals 0 and 1 map to false and ordinal 2 maps to true; any other ordinal throws
        // NoWhenBranchMatchedException.
        val closeFlag = when (closeActionBehaviour.ordinal) {
            0, 1 -> false
            2 -> true
            else -> throw NoWhenBranchMatchedException()
        }
        // The flag is set on the action before execution, so the executor runs the action already
        // marked.
        ViewUtils.closeOnBehaviour(action, closeFlag)
        p.actionExecutor.execute(action, p.createTrigger(RequestSource.USER))
        return true
    }

    fun showPage(layer: Layer, pageIndex: Int?, page: Page, delegate: PageDelegate) {
        val source = page.pageLayoutContent
        // A descriptor is rendered directly into this view and a resource id is inflated from its
        // XML; any other source renders nothing, but binding and presenter setup still run.
        if (source is DescriptorSource) {
            ViewRenderer(context, 0).render(this, source.descriptor)
        } else if (source is ResourceSource) {
            val layout = context.resources.getLayout(source.layoutResId)
            val inflater = LayoutInflaterService(context, 0)
            try {
                XmlPullParserFactory.newInstance().setNamespaceAware(true)
                (inflater.builder as ViewTreeBuilder).inflate(layout, this)
            } catch (e: XmlPullParserException) {
                // An inflation failure is logged and swallowed, so the rest of showPage continues
                // with whatever views were added.
                Log.e("MWM", "inflate failed", e)
            }
        }

        val addOn = IpcBinderStub(5, delegate, this)
        // The context must be an Activity, and later a PageContainerActivity, or these casts throw
        // ClassCastException.
        val activity = context as Activity
        val layerPresenter = delegate.target as LayerPresenter
        // The presenter's placementRequest, layerNavigationFlow and pageContainer must be non-null
        // here, or the !! operators throw.
        val placementRequest = layerPresenter.placementRequest!!
        val layerNavigationFlow = layerPresenter.layerNavigationFlow!!
        val pageContainerUuid = layerPresenter.pageContainer!!.uuid

        val graph = AppInstance.instance!!
        val timeManager = AppInstance.instance!!.timeManager
        // This tracker, built with 0 as its last argument, is shared by the action context and the
        // binder; PageLayout gets its own tracker, built with 1, further down.
        val flowTracker = FlowTracker(layerNavigationFlow, graph.layoutInflaterService, timeManager, 0)

        // The same action context is passed to the binder below and to the PageLayout, so both
        // work against one set of services.
        val actionContext = PageActionContext(
            activity,
            AppInstance.instance!!.coreContext,
            AppHelpers.getFeatureManager(),
            AddOnCallback(addOn),
            AppInstance.instance!!.baseConfig,
            AppInstance.instance!!.assetStore,
            AppInstance.instance!!.triggerSettings,
            this,
            AppHelpers.getStoreManager(),
            AppInstance.instance!!.screenStateManager,
            AppInstance.instance!!.imageLoader,
            AppHelpers.getInputInternalManager(),
            DefaultProvider(6),
            AppHelpers.getActionHandler(),
            AppHelpers.getNavigationManager(),
            flowTracker,
            AppHelpers.getMainThreadPost(),
            AppHelpers.getScheduler(),
            AppHelpers.getWebManager(),
            AppHelpers.getLayoutInflaterService(),
            AppHelpers.getMediaManager(),
            AppHelpers.getTimeManager(),
            AppHelpers.getTracker(),
            AppHelpers.getEventManager(),
            AddOnCallback(addOn),
            AppHelpers.getConfigManager(),
            placementRequest,
            pageContainerUuid
        )

        val actionBinder = PageActionBinder(
            activity,
            actionContext,
            PageDelegate(addOn, 5),
            AppInstance.instance!!.errorManager,
            AppHelpers.getLayoutInflaterService(),
            this,
            flowTracker,
            placementRequest,
            pageContainerUuid,
            SupportFactory(6),
            AppHelpers.getInputInternalManager(),
            AppHelpers.getEventManager(),
            AppHelpers.getConfigManager(),
            AppHelpers.getTracker(),
            Callback(addOn, 3),
            pageIndex
        )

        // Every bound action receives the same pairing of container uuid and page uuid.
        val trackingInfo = TrackingInfo(layerPresenter.pageContainer!!.uuid, page.pageUuid)
        // Actions are collected from this view's tree, so this must follow the rendering step or
        // the newly added views are missed.
        val actions = Dispatcher(12).collectActions(this)
        for (action in actions) {
            actionBinder.bindAction(action, trackingInfo)
        }

        // Registers this page's actions for the layer, keyed by page index
        @Suppress("UNCHECKED_CAST")
        val actionsByLayer = layerPresenter.actionRegistry.actionsByLayer
                as HashMap<Layer, MutableMap<Int?, List<HasNextActionCandidates>>>
        // The first page shown for a layer creates that layer's inner map; later pages add to it.
        if (!actionsByLayer.containsKey(layer)) {
            actionsByLayer[layer] = HashMap()
        }
        val layerActions = actionsByLayer[layer]!!
        // Stores a read-only copy of the list. Showing the same layer and page index again
        // replaces the earlier entry, and a null pageIndex is kept as its own key.
        layerActions[pageIndex] = Collections.unmodifiableList(ArrayList(actions))
        actionsByLayer[layer] = layerActions

        // If no view has this id, or it is of another type, the safe cast yields null and nothing
        // is recorded.
        val indicator = findViewById<View>(R.id.ds_step_indicator_id) as? SolleVikHorizontalMultiPageContainerStepIndicatorView
        if (indicator != null) {
            stepIndicatorViews.add(indicator)
        }

        val indicatorNavigationFlow = layerPresenter.layerNavigationFlow!!
        val indicatorGraph = AppInstance.instance!!
        val indicatorTimeManager = AppInstance.instance!!.timeManager
        val pageFlowTracker = FlowTracker(indicatorNavigationFlow, indicatorGraph.layoutInflaterService, indicatorTimeManager, 1)

        // Replaces any earlier presenter. It receives the mutable actions list rather than the
        // read-only copy stored in the registry.
        presenter = PageLayout(
            Dispatcher(6, this, delegate),
            layer,
            actions,
            AppHelpers.getLayoutInflaterService(),
            AppInstance.instance!!.stateStore,
            actionContext,
            AppInstance.instance!!.observerRegistry,
            AppInstance.instance!!.layerEventBus,
            AppHelpers.getInputInternalManager(),
            pageFlowTracker,
            AppInstance.instance!!.sessionManager,
            AppHelpers.getEventManager(),
            layerPresenter.pageContainer!!.uuid,
            layerPresenter.placementRequest!!,
            page,
            (context as PageContainerActivity).pageContainerView.value.pageContainer!!,
            AppHelpers.getTracker(),
            pageIndex,
            PageDelegate(this, 4)
        )

        // Runs after presenter is set, so each view returned for this tree is prepared once the
        // page setup is complete.
        for (view in CrashShieldState.findVideoReaderViews(this)) {
            view.prepare()
        }
    }

    /**
     * Marks the page hidden and reports exit without checking the pager's current index.
     */
    fun hidePageContent() {
        val current = presenter!!
        current.isVisible = false
        val page = current.page
        current.pageEvents.onPageExit(PageEvent(page.pageUuid, current.containerId, page.label))
    }

    fun resume() {
        val current = presenter!!
        current.isVisible = true
        current.refreshState()
        // Injection actions run in the background as soon as the page is shown
        for (action in current.actions) {
            // Only the two injection action types run here; every other action is skipped.
            if (action !is InjectBillingTextAction2 && action !is InjectInputTextAction) {
                continue
            }
            // Uses a BACKGROUND trigger, whereas a close in closeWithBehaviour uses USER.
            current.actionExecutor.execute(action, current.createTrigger(RequestSource.BACKGROUND))
        }
        val page = current.page
        current.pageEvents.onPageEnter(PageEvent(page.pageUuid, current.containerId, page.label))
    }

    fun refreshPage() {
        val current = presenter!!
        val pageIndex = current.pageIndex
        // A page with an index only reports when it is the selected, visible one
        if (pageIndex != null) {
            // A null pageIndex skips this check and always reports. For example, pageIndex 2 with
            // currentPageIndex 1 returns without an event.
            val currentIndex = current.pager.currentPageIndex()
            if (pageIndex != currentIndex || !current.isVisible) {
                return
            }
        }
        val page = current.page
        current.pageEvents.onPageExit(PageEvent(page.pageUuid, current.containerId, page.label))
    }

    fun notifyPageReady() {
        val current = presenter!!
        // State is refreshed even when the index check below returns early.
        current.refreshState()
        val pageIndex = current.pageIndex
        if (pageIndex != null) {
            val currentIndex = current.pager.currentPageIndex()
            if (pageIndex != currentIndex || !current.isVisible) {
                return
            }
        }
        val page = current.page
        current.pageEvents.onPageEnter(PageEvent(page.pageUuid, current.containerId, page.label))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val current = presenter
        if (current != null) {
            val stateListener = current.stateListener
            val observers = current.observerRegistry.listeners
            // The contains checks keep repeated attaches from registering the same listener twice.
            if (!observers.contains(stateListener)) {
                observers.add(stateListener)
            }
            val layerListener = current.layerListener
            val layerListeners = current.layerEventBus.listeners
            if (!layerListeners.contains(layerListener)) {
                layerListeners.add(layerListener)
            }
            current.callbackRegistry.listeners.add(current.callback)
            // eventManager must be an EventManagerImpl, or this cast throws.
            val pageChangeListeners = (current.eventManager as EventManagerImpl).listeners
            val pageChangeListener = current.pageChangeListener
            if (!pageChangeListeners.contains(pageChangeListener)) {
                pageChangeListeners.add(pageChangeListener)
            }
            val pager = current.pager
            val currentIndex = pager.currentPageIndex()
            val pageIndex = current.pageIndex
            // For example, pageIndex 0 with current index 1 deactivates the pager, while pageIndex
            // 0 with current index 0, or a null pageIndex, activates it.
            if (pageIndex != null && currentIndex != pageIndex) {
                pager.deactivate()
                pager.onDeactivated()
            } else {
                pager.activate()
                pager.onActivated()
            }
            // Runs after the pager state is set, so refreshState and attach see the activation
            // result.
            current.refreshState()
            current.attach()
        }
    }

    override fun onDetachedFromWindow() {
        val current = presenter
        if (current != null) {
            // Removes the same four listeners that onAttachedToWindow adds, before the superclass
            // detach runs.
            current.observerRegistry.listeners.remove(current.stateListener)
            current.layerEventBus.listeners.remove(current.layerListener)
            current.callbackRegistry.listeners.remove(current.callback)
            (current.eventManager as EventManagerImpl).listeners.remove(current.pageChangeListener)
        }
        super.onDetachedFromWindow()
    }

    fun getStepIndicatorViews(): List<SolleVikHorizontalMultiPageContainerStepIndicatorView> {
        // Returns a copy, so changes made by the caller do not touch the internal list.
        return ArrayList(stepIndicatorViews)
    }
}
