/*
 * Pairs a plain value class with a builder that adds two device-dependent fields to values fixed
 * at construction: the default locale and a screen size bucket. Every read of manifest builds a
 * new object, so a later locale or configuration change appears in the next one.
 */
package app.manifest

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/** What the app declares to the configuration server. */
class AppManifest(
    val appVersion: String?,
    val installationId: String?,
    val locale: String,
    val screenSizeCategory: String,
    val placementToRequirements: Map<String, Set<String>>,
    val capabilities: Set<String>
)

/** Builds the [AppManifest] from the app's placements, capabilities and the current device. */
class AppManifestManager(
    private val context: Context,
    private val appVersion: String?,
    private val installationId: String?,
    private val placementToRequirements: Map<String, Set<String>>,
    private val capabilities: Set<String>
) {
    internal val manifest: AppManifest
        get() = AppManifest(
            appVersion,
            installationId,
            Locale.getDefault().toString(),
            screenSizeCategory(),
            placementToRequirements,
            capabilities
        )

    fun getManifest(): AppManifest = manifest

    private fun screenSizeCategory(): String =
        when (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) {
            Configuration.SCREENLAYOUT_SIZE_SMALL -> "small"
            Configuration.SCREENLAYOUT_SIZE_LARGE -> "large"
            Configuration.SCREENLAYOUT_SIZE_XLARGE -> "xlarge"
            else -> "normal"
        }
}
