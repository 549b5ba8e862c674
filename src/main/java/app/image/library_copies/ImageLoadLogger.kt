/*
 * Reports image-load outcomes to the injected logger. A failure becomes one text built from the
 * LoadException's collected causes, one per line, or a fixed message when no exception is given. A
 * success maps LoadDataSource onto the analytics DataSource enum, one constant to the matching
 * name, before onImageLoaded is called. Both methods ignore model and target, and nothing is kept
 * between calls.
 */
package app.image

import app.analytics2.DataSource as AnalyticsDataSource
import app.image.load.LoadException
import app.image.source.LoadDataSource
import app.image.target.ImageTarget
import app.inapp.context.ImageLoadCallback as CatalogRepository
import android.graphics.drawable.Drawable

class ImageLoadLogger(val logger: CatalogRepository) {

    fun logLoadFailure(exception: LoadException?, model: Any, target: ImageTarget) {
        val builder = java.lang.StringBuilder()
        if (exception != null) {
            val cause = ArrayList<Throwable>()
            LoadException.getCauses(exception, cause)
            for (elem in cause) {
                builder.append(elem.cause)
                builder.append("\n")
            }
        } else {
            builder.append("GlideException is null")
        }
        logger.onImageLoadFailed(builder.toString())
    }

    fun logLoadSuccess(resource: Any?, model: Any, target: ImageTarget, dataSource: LoadDataSource, isFirstResource: Boolean) {
        // The cast throws ClassCastException when resource is non-null but not a Drawable; null
        // passes.
        val drawable = resource as Drawable?
        val source: AnalyticsDataSource = when (dataSource) {
            // The when is exhaustive over LoadDataSource, so a new constant there stops this from
            // compiling until it is mapped.
            LoadDataSource.LOCAL -> AnalyticsDataSource.LOCAL
            LoadDataSource.REMOTE -> AnalyticsDataSource.REMOTE
            LoadDataSource.DATA_DISK_CACHE -> AnalyticsDataSource.DATA_DISK_CACHE
            LoadDataSource.RESOURCE_DISK_CACHE -> AnalyticsDataSource.RESOURCE_DISK_CACHE
            LoadDataSource.MEMORY_CACHE -> AnalyticsDataSource.MEMORY_CACHE
        }
        logger.onImageLoaded(source)
    }
}
