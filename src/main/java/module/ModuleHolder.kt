/*
 * Gives the dynamic configuration sources the current application and an OkHttpClient built on
 * first use.
 */
package module

import android.app.Application
import okhttp3.OkHttpClient
import sollevik.graph.AppInstance

/**
 * Objects shared by the sources of the dynamic configuration: the application of the current
 * AppInstance and one HTTP client, built on first use.
 */
class ModuleHolder(val kind: Int) {
    /**
     * Read from AppInstance on every access, so it throws while no instance exists.
     */
    val application: Application
        get() = AppInstance.instance!!.config.application

    /**
     * Each holder owns its own lazy, so separate holders build separate clients.
     */
    val client: Lazy<OkHttpClient> = lazy { OkHttpClient() }
}
