package app.horizontal


import app.tasks.TaskRunner

import app.action.HasNextActionCandidates
import app.action.WaitAction
import app.inapp.container.AddOnHandler
import app.inapp.context.ExecutionContext
import app.inapp.onboarding.DispatchRunnable
import app.pagecontainer.OnBoardingPageHandle
import app.pager3.Content
import app.pager3.MonthChangeListener
import app.pager3.ContentLocation as SeasonSearchItem
import app.tasks2.SessionHolder
import screen.ScreenContainerView




import queue.AsyncQueue


import playback.PlaybackController

import search.SearchEngine
import search.SearchManager
import search.SearchSettings

import sources.SearchSource

import builders.SearchComponentBuilder


import sollevik.ScreenEventHandler

import params.ParamsBuilder

import addon.AddOnManager

import provider.InstanceProvider

import supply.ValueSupplier




import android.widget.Toast

import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView

import java.lang.reflect.Field

import listeners.SessionListener

import media.CloseStatus

import channels.ChannelSet

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewHolder as DelegateViewHolder

/**
 * Each method casts target to the one type it needs, so the kind and target chosen at construction
 * decide which methods can be called; calling one that expects another type throws
 * ClassCastException.
 */
class WorkDatabaseMigration : AddOnHandler, PlaybackController, OnBoardingPageHandle, MonthChangeListener, InstanceProvider, ValueSupplier, ScreenEventHandler {
    // Selects which of the merged behaviours this instance performs.
    @JvmField
    val kind: Int
    /**
     * Stays null after the Int-only constructor; any method that casts it then fails until it is
     * assigned.
     */
    @JvmField
    var target: Any? = null

    constructor(arg: Int) {
        kind = arg
    }

    /**
     * The kind passed here must agree with the type of arg1, since methods that switch on kind
     * cast target to the type that kind expects.
     */
    constructor(arg1: Any?, arg: Int) {
        kind = arg
        target = arg1
    }

    constructor(field: Field) {
        kind = 24
        target = field
        // Made accessible once here so later reflective reads and writes through this field do not
        // throw IllegalAccessException for non-public members.
        field.setAccessible(true)
    }

    override fun getTarget(): Any? {
        return target
    }

    override fun build(): Any {
        // Every builder field is cast without a null check, so all four sources, the manager, the
        // settings and the params must be set before build is called.
        val builder: SearchComponentBuilder = this.target as SearchComponentBuilder
        val firstSource: SearchSource = builder.firstSource as SearchSource
        val searchManager: SearchManager = builder.searchManager as SearchManager
        val settings: SearchSettings = builder.settings as SearchSettings
        val secondSource: SearchSource = builder.secondSource as SearchSource
        val thirdSource: SearchSource = builder.thirdSource as SearchSource
        val fourthSource: SearchSource = builder.fourthSource as SearchSource
        val params: ParamsBuilder = builder.params as ParamsBuilder
        // SearchEngine takes the four sources first, then manager, settings and params, which is
        // not the order they are read above.
        return SearchEngine(firstSource, secondSource, thirdSource, fourthSource, searchManager, settings, params)
    }

    override fun registerListener(listener: SessionListener) {
        (target as SessionHolder).session().registerListener(listener)
    }

    override fun setAction(action: HasNextActionCandidates) {
        val manager: AddOnManager = this.target as AddOnManager
        (manager.screen as ScreenContainerView).currentAction = action
    }

    override fun getChannel(index: Int): ChannelSet {
        return (target as SessionHolder).session().getChannel(index)
    }

    override fun selectTrack(index: Int) {
        (target as SessionHolder).session().selectTrack(index)
    }

    override fun load(index: Int, source: CloseStatus) {
        (target as SessionHolder).session().load(index, source)
    }

    override fun onContentFailed(content: Content) {
        // Toast.makeText needs a thread with a Looper, normally the main thread, so this callback
        // must arrive there.
        val toast: Toast = Toast.makeText((target as DelegateViewHolder<*>).context, "Fail Download : " + content.name, Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun registerVideoReader(solleVikVideoReaderView: SolleVikVideoReaderView) {
        val manager: AddOnManager = this.target as AddOnManager
        (manager.screen as ScreenContainerView).viewsByKey.put(solleVikVideoReaderView.getId(), solleVikVideoReaderView)
    }

    override fun unload(index: Int, source: CloseStatus) {
        (target as SessionHolder).session().unload(index, source)
    }

    override fun toString(): String {
        when (kind) {
            else -> return super.toString()
        }
    }

    override fun onContentReady(content: Content, fileDescriptor: SeasonSearchItem) {
        val toast: Toast = Toast.makeText((target as DelegateViewHolder<*>).context, "Success Download : " + content.name, Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun schedule(delayedAction: WaitAction, executionContext: ExecutionContext) {
        val screenContainerView: ScreenContainerView = (this.target as AddOnManager).screen as ScreenContainerView
        // The runnable is stored keyed by the action, so the same action object identifies its
        // pending dispatch.
        screenContainerView.cachedViews.put(delayedAction, DispatchRunnable(delayedAction, screenContainerView, executionContext, 1))
    }

    fun buildOverlays() {
        // The runner gets this object as well, so target must still be the AsyncQueue when the
        // task runs.
        val runner: TaskRunner = TaskRunner(this, 5)
        (this.target as AsyncQueue).enqueue("build overlays", runner)
    }

    override fun addCallback(listener: SessionListener) {
        (target as SessionHolder).session().addCallback(listener)
    }
}
