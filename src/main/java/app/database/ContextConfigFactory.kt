package app.database

import app.analytics.AnalyticsTracker
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import app.R
import app.horizontal.ActivityRefHolder
import callbacks.DatabaseCallback
import app.network.NullChecks
import com.google.android.gms.common.internal.Preconditions
import component.ComponentHolder
import component.ContextProvider
import component.ProviderFactory
import datastore.DataStoreProvider
import framework.FrameworkOpenHelper
import app.inflate.ViewTreeBuilder
import locator.ServiceLocator
import measurement.MeasurementLogger
import measurement.MeasurementRuntime
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory
import app.accessibility.PreferenceStore
import providers.LazyProvider
import registry.ModuleRegistry
import scheduling.CallbackProvider
import scheduling.ExecutorProvider
import sqlite.ConfigHolder
import sqlite.Configuration2
import sqlite.ConfigurationFactory
import java.io.ByteArrayInputStream
import episodes.EpisodeMetadata
import season.SeasonMetadata

class ContextConfigFactory : ConfigurationFactory
{

    // This stays null after the no-arg constructor. createDependencies and create then throw
    // IllegalStateException or IllegalArgumentException, and the !! uses below throw
    // NullPointerException.
    var context: Context? = null

    constructor()
    {

    }

    /**
     * A duration formatter, as kind 3 builds it.
     */
    constructor(context: Context) : this(context, 3)

    constructor(
        context: Context,
        kind: Int,
    )
    {
        // Only kind 3 and the else branch null-check the context. Kinds 1 and 4 assign it
        // directly.
        when (kind)
        {
            1 ->
            {
                this.context = context
            }

            3 ->
            {
                Preconditions.checkNotNull(context)
                this.context = context
            }

            4 ->
            {
                this.context = context
            }

            else ->
            {
                NullChecks.checkNotNull(context)
                this.context = context
            }
        }
    }

    /**
     * Wires up the provider graph for the current context.
     */
    fun createDependencies(): ComponentHolder
    {
        val ctx = context ?: throw IllegalStateException("${Context::class.java.canonicalName} must be set")

        val holder = ComponentHolder().apply {
            this.baseProvider = LazyProvider.of(ContextProvider.INSTANCE)
            // One PreferenceStore backs both the ref holder's args and every later consumer of
            // preferences.
            val preferenceStore = PreferenceStore(ctx, false)
            preferences = preferenceStore
            refHolderProvider = LazyProvider.of(
                ActivityRefHolder(
                    code = 26,
                    prefStore = preferenceStore,
                    args = DataStoreProvider(preferenceStore, 0)
                )
            )
            // This store is built with 1, while the ref holder's store uses 0.
            dataStoreProvider = DataStoreProvider(preferences, 1)
            storeFactoryProvider = LazyProvider.of(ProviderFactory(dataStoreProvider, LazyProvider.of(ExecutorProvider(preferences))))
            // One callback provider instance is shared by every consumer below.
            val callbackProvider = CallbackProvider(preferences, storeFactoryProvider, ExecutorProvider())
            // storeFactoryProvider is passed as the same instance into several slots and the
            // registry, so every one of them shares its state.
            componentProvider = LazyProvider.of(
                ProviderFactory(
                    provider0 = ProviderFactory(
                        provider0 = this.baseProvider,
                        provider1 = refHolderProvider,
                        provider2 = callbackProvider,
                        provider3 = storeFactoryProvider,
                        provider4 = storeFactoryProvider,
                    ),
                    registry = ModuleRegistry().apply {
                        preferenceSource = preferences; refHolder = refHolderProvider; primaryStore =
                        storeFactoryProvider; callbacks = callbackProvider; base =
                        baseProvider; secondaryStore = storeFactoryProvider; clock =
                        ServiceLocator.clock; serviceFactory = ServiceLocator.serviceFactory; tertiaryStore =
                        storeFactoryProvider
                    },
                    args = CallbackProvider(this.baseProvider, storeFactoryProvider, callbackProvider, storeFactoryProvider)
                )
            )
        }
        return holder

    }

    override fun create(configHolder: ConfigHolder): Configuration2
    {
        // The callback is checked before the context, so when both are missing the callback error
        // is the one reported.
        configHolder.callback as DatabaseCallback?
            ?: throw IllegalArgumentException("Must set a callback to create the configuration.")
        val ctx = context
            ?: throw IllegalArgumentException("Must set a non-null context to create the configuration.")
        val databaseName = configHolder.name as String?
        if (!TextUtils.isEmpty(databaseName))
        {
            // The rebuilt holder always sets useNoBackupDirectory to true, whatever the incoming
            // holder had.
            val config = ConfigHolder( 0,ctx, databaseName, configHolder.callback as DatabaseCallback, true)
            return FrameworkOpenHelper( config.context as Context,config.name as String,config.callback as DatabaseCallback,config.useNoBackupDirectory)
        }
        throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")

    }

    fun formatDuration(durationInSeconds: Int):String
    {
        val ctx = context!!
        // An input of exactly 3600 takes the hour branch and gives 1, 0, 0. An input of 3599 gives
        // 59 minutes and 59 seconds.
        return if (durationInSeconds < 3600) {
            val minutes = durationInSeconds / 60
            val seconds = durationInSeconds - minutes * 60
            ctx.getString(R.string.format_minute_duration, minutes, seconds)
        } else {
            // For 3725 seconds this gives 1 hour, then (3725 - 3600) / 60 = 2 minutes and 3725 -
            // 3600 - 120 = 5 seconds.
            val hours = durationInSeconds / 3600
            val minutes = (durationInSeconds - hours * 3600) / 60
            val seconds = durationInSeconds - hours * 3600 - minutes * 60
            ctx.getString(R.string.format_hour_duration, hours, minutes, seconds)
        }
    }

    fun formatDuration(episode: EpisodeMetadata): String = formatDuration(episode.duration)

    fun formatSeasonDuration(season: SeasonMetadata): String = formatDuration(season.episodes.sumOf { it.duration })

    /**
     * Replaces string placeholders in [xmlString] with localized text and inflates the result into [group].
     */
    fun inflateXml(group:ViewGroup,xmlString:String) {
        NullChecks.checkNotNull(xmlString)

        // String.replace below matches keys literally, not as regular expressions.
        val regexWithStringsToReplace = HashMap<String, Int>()
        regexWithStringsToReplace["@string/dynamic_screen_view_subscription_description_tos_default"] =
            R.string.export_title
        var description = xmlString
        val keys: Iterator<String> = regexWithStringsToReplace.keys.iterator()
        val ctx = context!!
        while (keys.hasNext()) {
            val key = keys.next()
            description = description.replace(key,ctx.getString(regexWithStringsToReplace[key]!!))
        }
        val utt = AnalyticsTracker(ctx,0)
        try {
            val factory = XmlPullParserFactory.newInstance()
            factory.isNamespaceAware = true
            val parser = factory.newPullParser()
            // Kotlin's toByteArray encodes as UTF-8, which matches the encoding declared to the
            // parser.
            parser.setInput(
                ByteArrayInputStream(
                    description.toByteArray()
                ), "UTF-8"
            )

            (utt.target as ViewTreeBuilder).inflate(parser,group)

        } catch (e: XmlPullParserException) {
            // Parse errors are logged and swallowed, so callers get no signal that inflation
            // failed.
            Log.e("MWM", "inflate failed", e)

        }
    }

    fun getMeasurementLogger(): MeasurementLogger
    {
        val logger = MeasurementRuntime.obtain(context, null, null).logger
        // The logger must be initialized before it is returned or used.
        MeasurementRuntime.ensureInitialized(logger)
        return logger
    }

    fun startMeasurementService()
    {
        val appMeasurementLogger: MeasurementLogger =
            MeasurementRuntime.obtain(context, null, null).logger
        MeasurementRuntime.ensureInitialized(appMeasurementLogger)
        appMeasurementLogger.statusLog.log("Local AppMeasurementService is starting up")
    }


}
