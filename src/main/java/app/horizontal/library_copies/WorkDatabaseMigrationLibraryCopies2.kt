// Pasted library internals moved aside from WorkDatabaseMigration: out of the build (see README).
package app.horizontal

import app.tasks.TaskRunner
import app.pagecontainer.OnBoardingPageHandle
import app.tasks2.SessionHolder
import queue.AsyncQueue
import playback.PlaybackController
import search.SearchEngine
import search.SearchManager
import search.SearchSettings
import sources.SearchSource
import builders.SearchComponentBuilder
import sollevik.ScreenEventHandler
import params.ParamsBuilder
import provider.InstanceProvider
import supply.ValueSupplier
import java.lang.reflect.Field
import listeners.SessionListener
import media.CloseStatus
import channels.ChannelSet

/**
 * Each interface method reads [target] and casts it to the one type that method needs: a
 * SearchComponentBuilder in build, a SessionHolder in the session calls, and an AsyncQueue in
 * buildOverlays. Target must hold the matching type before such a method runs, or the cast throws
 * ClassCastException.
 */
class WorkDatabaseMigrationLibraryCopies2 : PlaybackController, OnBoardingPageHandle, InstanceProvider, ValueSupplier, ScreenEventHandler {
    // Selects which of the merged behaviours this instance performs.
    @JvmField
    val kind: Int
    /**
     * The Field constructor sets this slot. It is public and mutable, so callers can replace it
     * with another object before calling methods that cast it to a different type.
     */
    @JvmField
    var target: Any? = null

    constructor(field: Field) {
        kind = 24
        target = field
        // Lets later reflective reads and writes reach the field even when it is not public,
        // instead of failing with IllegalAccessException.
        field.setAccessible(true)
    }

    override fun getTarget(): Any? {
        return target
    }

    override fun build(): Any {
        // Each builder slot is cast to a non-null type here, so a null or wrongly typed slot fails
        // at that cast rather than inside the SearchEngine constructor.
        val builder: SearchComponentBuilder = this.target as SearchComponentBuilder
        val firstSource: SearchSource = builder.firstSource as SearchSource
        val searchManager: SearchManager = builder.searchManager as SearchManager
        val settings: SearchSettings = builder.settings as SearchSettings
        val secondSource: SearchSource = builder.secondSource as SearchSource
        val thirdSource: SearchSource = builder.thirdSource as SearchSource
        val fourthSource: SearchSource = builder.fourthSource as SearchSource
        val params: ParamsBuilder = builder.params as ParamsBuilder
        // The argument order differs from the read order: the four sources come first, then the
        // manager, the settings and the params.
        return SearchEngine(firstSource, secondSource, thirdSource, fourthSource, searchManager, settings, params)
    }

    /**
     * These forwarders ask the holder for session() again on every call, so they always reach the
     * session it returns at that moment rather than a cached one.
     */
    override fun registerListener(listener: SessionListener) {
        (target as SessionHolder).session().registerListener(listener)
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

    override fun unload(index: Int, source: CloseStatus) {
        (target as SessionHolder).session().unload(index, source)
    }

    fun buildOverlays() {
        // The runner wraps this object, and the queue receives it under the label "build
        // overlays"; the work runs whenever the queue runs it, not before this method returns.
        val runner: TaskRunner = TaskRunner(this, 5)
        (this.target as AsyncQueue).enqueue("build overlays", runner)
    }

    override fun addCallback(listener: SessionListener) {
        (target as SessionHolder).session().addCallback(listener)
    }
}
