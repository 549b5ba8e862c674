// Pasted library internals moved aside from ContextConfigFactory: out of the build (see README).
package app.database

import android.content.Context
import android.text.TextUtils
import app.horizontal.ActivityRefHolder
import callbacks.DatabaseCallback
import component.ComponentHolder
import component.ContextProvider
import component.ProviderFactory
import datastore.DataStoreProvider
import framework.FrameworkOpenHelper
import locator.ServiceLocator
import measurement.MeasurementLogger
import measurement.MeasurementRuntime
import app.accessibility.PreferenceStore
import providers.LazyProvider
import registry.ModuleRegistry
import scheduling.CallbackProvider
import scheduling.ExecutorProvider
import sqlite.ConfigHolder
import sqlite.Configuration2
import sqlite.ConfigurationFactory

/**
 * Builds two things from the stored context: a database open helper through create, and a lazy
 * provider graph through createDependencies. It also starts the measurement runtime.
 */
class ContextConfigFactoryLibraryCopies : ConfigurationFactory
{

    // Stays null unless the kind-1 constructor is used. createDependencies and create both throw
    // while it is null.
    var context: Context? = null

    constructor()
    {

    }

    // Only kind 1 keeps the context. Every other kind drops it.
    constructor(
        context: Context,
        kind: Int,
    )
    {
        when (kind)
        {
            1 ->
            {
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

        // The order of the steps matters: each provider takes ones assigned before it. The
        // preferences come before both DataStoreProviders, and the store factory comes before the
        // callback provider and the component graph.
        val holder = ComponentHolder().apply {
            this.baseProvider = LazyProvider.of(ContextProvider.INSTANCE)
            // A single PreferenceStore backs the reference holder and both DataStoreProviders,
            // which differ only in their kind argument (0 and 1).
            val preferenceStore = PreferenceStore(ctx, false)
            preferences = preferenceStore
            refHolderProvider = LazyProvider.of(
                ActivityRefHolder(
                    code = 26,
                    prefStore = preferenceStore,
                    args = DataStoreProvider(preferenceStore, 0)
                )
            )
            dataStoreProvider = DataStoreProvider(preferences, 1)
            // The factory's executor provider is built on the same preferences, unlike the
            // argument-less ExecutorProvider given to the callback provider.
            storeFactoryProvider = LazyProvider.of(ProviderFactory(dataStoreProvider, LazyProvider.of(ExecutorProvider(preferences))))
            // One callback provider instance is shared by every consumer below.
            val callbackProvider = CallbackProvider(preferences, storeFactoryProvider, ExecutorProvider())
            // The same store factory fills both store slots of the inner factory and the primary,
            // secondary and tertiary stores of the registry. The clock and service factory come
            // from ServiceLocator, not from this graph.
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

    // The checks run in a fixed order: callback, then context, then name. A holder missing both a
    // callback and a context is therefore reported as lacking the callback. TextUtils.isEmpty
    // treats both null and "" as missing. The helper is always built with the no-backup flag set
    // to true, whatever the incoming holder carries.
    override fun create(configHolder: ConfigHolder): Configuration2
    {
        configHolder.callback as DatabaseCallback?
            ?: throw IllegalArgumentException("Must set a callback to create the configuration.")
        val ctx = context
            ?: throw IllegalArgumentException("Must set a non-null context to create the configuration.")
        val databaseName = configHolder.name as String?
        if (!TextUtils.isEmpty(databaseName))
        {
            val config = ConfigHolder( 0,ctx, databaseName, configHolder.callback as DatabaseCallback, true)
            return FrameworkOpenHelper( config.context as Context,config.name as String,config.callback as DatabaseCallback,config.useNoBackupDirectory)
        }
        throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")

    }

    fun getMeasurementLogger(): MeasurementLogger
    {
        // The stored context is passed even when it is null. The logger is handed out only after
        // ensureInitialized has run on it.
        val logger = MeasurementRuntime.obtain(context, null, null).logger
        MeasurementRuntime.ensureInitialized(logger)
        return logger
    }

    fun startMeasurementService()
    {
        val appMeasurementLogger: MeasurementLogger =
            MeasurementRuntime.obtain(context, null, null).logger
        MeasurementRuntime.ensureInitialized(appMeasurementLogger)
        // Writes the start-up line only after the runtime is initialized, so the status log
        // exists.
        appMeasurementLogger.statusLog.log("Local AppMeasurementService is starting up")
    }

}
