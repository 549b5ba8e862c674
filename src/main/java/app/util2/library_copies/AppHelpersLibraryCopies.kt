// Pasted library internals moved aside from AppHelpers: out of the build (see README).
package app.util2

import android.net.Uri
import android.view.View
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.util.Locale

/**
 * Attaches a dots indicator to a host through three abstract hooks. The companion holds standalone
 * helpers: a matching writer and reader for a response's code, two times and headers; a reader
 * that finds emoji metadata in a font's tables; a view tag setter; a media store URI check; a
 * cached navigator name lookup; and a close helper that keeps an earlier exception. Their only
 * shared state is the navigator name cache in p0.S_2.
 */
abstract class AppHelpersLibraryCopies {
    abstract fun getAdapter(host: Any?): Any?

    abstract fun createPager(host: Any?, adapter: Any?): sa.b_2

    abstract fun registerPageListener(
      host: Any?,
      adapter: Any?,
      listener: Fb.f_2?,
    )

    open fun attachDotsIndicator(baseDotsIndicator: sa.d_2, o: Any?) {
        // The adapter is looked up before anything is registered, so a missing adapter fails with
        // IllegalStateException and leaves the indicator unchanged; the pager is set before b is
        // called.
        val adapter =
          getAdapter(o) ?: error("Please set an adapter to the view pager (1 or 2) or the recycler before initializing the dots indicator")
        registerPageListener(o, adapter, Fb.f_2(baseDotsIndicator, 8))
        baseDotsIndicator.pager = createPager(o, adapter)
        baseDotsIndicator.b()
    }

    companion object {

        fun readHttpResponse(source: Eb.A_2): m1.t_2 {
            // Reads fields in the order writeHttpResponse writes them: code, two longs, header
            // count, then that many name:value lines.
            val statusLine = source.w(Long.MAX_VALUE)
            val code = statusLine.toInt()
            val requestMillis = source.w(Long.MAX_VALUE).toLong()
            val responseMillis = source.w(Long.MAX_VALUE).toLong()
            val headersMap = mutableMapOf<String, MutableList<String>>()
            val headersSize = source.w(Long.MAX_VALUE).toInt()
            repeat(headersSize) {
                val line = source.w(Long.MAX_VALUE)
                val colonIndex = line.indexOf(':')
                if (colonIndex == -1) throw IllegalArgumentException("Unexpected header: $line")
                val name =
                  line.substring(0, colonIndex).trim()
                val value = line.substring(colonIndex + 1)
                headersMap.getOrPut(name.lowercase(Locale.ROOT)) { mutableListOf() }
                  .add(value)
            }
            val headers = m1.r(Ia.L_2.j(headersMap))
            return m1.t_2(code, requestMillis, responseMillis, headers, null, null)
        }

        fun writeHttpResponse(response: m1.t_2, sink: Eb.z_2) {
            sink.f0(response.a.toLong())
            sink.q(10)
            sink.f0(response.b)
            sink.q(10)
            sink.f0(response.c)
            sink.q(10)
            val headersEntrySet = response.d.a.entries
            // The count is the total number of values, not of names, because each value is written
            // as its own name:value line. A header Accept with values a and b writes count 2 and
            // the lines Accept:a and Accept:b, which the reader turns back into accept mapped to
            // [a, b].
            val headersSize = headersEntrySet.sumOf { it.value.size }
            sink.f0(headersSize.toLong())
            sink.q(10)
            headersEntrySet.forEach { entry ->
                entry.value.forEach { value ->
                    sink.A(entry.key)
                    sink.A(":")
                    sink.A(value)
                    sink.q(10)
                }
            }
        }

        @Throws(IOException::class)
        fun parseMetadataBox(buffer: MappedByteBuffer): c0.b_2 {
            // Works on a duplicate so the caller's buffer keeps its position and byte order, since
            // this method moves the position and switches to little-endian.
            val duplicate = buffer.duplicate()
            duplicate.order(ByteOrder.BIG_ENDIAN)
            duplicate.position(duplicate.position() + 4)
            // The table count is read unsigned and capped at 100; each table record is 16 bytes,
            // of which only the tag and offset are read.
            val numEntries = duplicate.short.toInt() and 0xFFFF
            if (numEntries > 100) {
                throw IOException("Cannot read metadata.")
            }
            duplicate.position(duplicate.position() + 6)
            var metadataOffset = -1L
            for (i in 0 until numEntries) {
                val tag = duplicate.int
                duplicate.position(duplicate.position() + 4)
                val offset = duplicate.int.toLong() and 0xFFFFFFFFL
                duplicate.position(duplicate.position() + 4)
                // 'meta' table tag
                if (1835365473 == tag) {
                    metadataOffset = offset
                    break
                }
            }
            if (metadataOffset != -1L) {
                // The offset is absolute in the buffer, so the position moves by its distance from
                // where the table scan stopped; 12 header bytes are then skipped before the key
                // count.
                val skip = metadataOffset - duplicate.position()
                duplicate.position(duplicate.position() + skip.toInt())
                duplicate.position(duplicate.position() + 12)
                val keyCount = duplicate.int.toLong() and 0xFFFFFFFFL
                var i2 = 0L
                while (i2 < keyCount) {
                    val keyTag = duplicate.int
                    val dataOffset = duplicate.int.toLong() and 0xFFFFFFFFL
                    duplicate.int
                    // 'Emji' or 'emji' metadata entry
                    if (1164798569 == keyTag || 1701669481 == keyTag) {
                        // The data offset is relative to the start of the metadata table. From
                        // there the data is read little-endian, and the first int locates
                        // dataIndex relative to the current position.
                        duplicate.position((metadataOffset + dataOffset).toInt())
                        val data = c0.b_2(2)
                        duplicate.order(ByteOrder.LITTLE_ENDIAN)
                        val value1 = duplicate.getInt(duplicate.position())
                        val dataIndex = duplicate.position() + value1
                        data.d = duplicate
                        data.a = dataIndex
                        val value2 = duplicate.getInt(dataIndex)
                        data.b = dataIndex - value2
                        data.c = (data.d as ByteBuffer).getShort(data.b).toInt()
                        return data
                    }
                    i2++
                }
            }
            // Reached when there is no metadata table or no matching key.
            throw IOException("Cannot read metadata.")
        }

        fun View.bindViewTag(g: D0.g_2) {
            setTag(2131297537, g)
        }

        fun isMediaStoreUri(uri: Uri?): Boolean {
            // Needs both the content scheme and the media authority; null gives false.
            return uri != null && "content" == uri.scheme && "media" == uri.authority
        }

        fun getNavigatorName(navigatorClass: Class<*>): String {
            // A name found once is cached per class; a missing or empty annotation value throws
            // IllegalArgumentException and caches nothing.
            val cache = p0.S_2.b
            return cache[navigatorClass] ?: run {
                val annotation = navigatorClass.getAnnotation(p0.P_2::class.java)
                val name = annotation?.value
                if (!name.isNullOrEmpty()) {
                    cache.put(navigatorClass, name)
                    name
                } else {
                    throw IllegalArgumentException("No @Navigator.Name annotation found for " + navigatorClass.simpleName)
                }
            }
        }

        /**
         * A null closeable does nothing; with no earlier exception, a failure from close
         * propagates to the caller.
         */
        fun closeQuietly(closeable: AutoCloseable?, exception: Throwable?) {
            if (closeable != null) {
                if (exception == null) {
                    closeable.close()
                } else {
                    try {
                        closeable.close()
                    } catch (closeException: Throwable) {
                        // Close failures are added to the earlier exception as suppressed instead of
                        // being thrown, so the earlier one is not replaced.
                        exception.addSuppressed(closeException)
                    }
                }
            }
        }

    }
}
