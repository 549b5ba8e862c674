// Pasted library internals moved aside from AppDependencyFactory: out of the build (see README).
package app.bootstrap

import android.os.StatFs
import java.util.Arrays
import java.util.ServiceConfigurationError
import java.util.ServiceLoader

/**
 * Each invoke builds a new object chosen by selector: 15, 20 and 25 have their own branches, and
 * every other value loads implementations through ServiceLoader.
 */
internal class AppDependencyFactoryLibraryCopies(private val selector: Int) : () -> Any {

    override fun invoke(): Any = when (selector) {
        15 -> {
            // Disk cache sized at 2% of its volume, kept between 10 MB and 250 MB
            val fsProvider = Eb.n_2.a
            val dispatcher = gb.P_2.a
            val cacheOptions = nb.d_2.c
            val cacheDirectory = Eb.n_2.b.e("coil3_disk_cache")
            // Capacity is 2% of the volume's total bytes (block count times block size), clamped:
            // a 100 GB volume gives 2 GB, cut to 250 MB; a 200 MB volume gives 4 MB, raised to 10
            // MB.
            val cacheSize = try {
                // Any exception while creating or querying the directory falls back to the lower
                // bound.
                val directory = cacheDirectory.f().apply { mkdir() }
                val path = directory.absolutePath
                val stats = StatFs(path)
                val totalSpace = stats.blockCountLong * stats.blockSizeLong
                (totalSpace * 0.02).toLong().coerceIn(10485760L, 262144000L)
            } catch (e: Exception) {
                10485760L // 10MB fallback
            }
            g1.i_2(cacheSize, fsProvider, cacheDirectory, cacheOptions)
        }
        20 -> p1.b_2(qb.y_2())
        25 -> {
            // Failures while creating the handlers are rethrown as ServiceConfigurationError, the
            // error type ServiceLoader iteration raises.
            val iterator = try {
                val callHandlers = arrayOf(p1.d_2())
                Arrays.asList(*callHandlers).iterator()
            } catch (e: Throwable) {
                throw ServiceConfigurationError(e.message, e)
            }
            p4.c_2.q(eb.r.f(eb.n_2.a(iterator)))
        }
        else -> {
            // Implementations are instantiated lazily as the iterator is drained.
            val pluginServices = ServiceLoader.load(u1.b_2::class.java, u1.b_2::class.java.classLoader)
            val iterator = pluginServices.iterator()
            val list = eb.r.f(eb.n_2.a(iterator))
            p4.c_2.q(list)
        }
    }
}
