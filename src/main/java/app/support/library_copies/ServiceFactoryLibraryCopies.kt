// Pasted library internals moved aside from ServiceFactory: out of the build (see README).
package app.support

import okio.ByteString as k
import Q3.A_2
import R4.o_2
import W.B_2
import X3.F
import X3.G_2
import Y9.u_2
import android.content.Context
import android.media.MediaMetadataRetriever
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.concurrent.Executors
import m4.D_2
import m4.q_2

/**
 * Several interfaces are implemented on one instance. Only get() reads kind, and the other methods
 * behave the same for every kind.
 */
class ServiceFactoryLibraryCopies(
    val kind: Int,
) : G8.i_2, l4.a_2, Ga.a_2, W5.d_2, G_2, k0.b_2 {

    override fun get(): Any {
        return when (kind) {
            // Kind 18 builds a new single-thread executor on each call. Kind 25 returns a fixed
            // string, and any other kind returns a5.b_2(0).
            18 -> o_2(Executors.newSingleThreadExecutor(), 0)
            25 -> "com.google.android.datatransport.events"
            else -> a5.b_2(0)
        }
    }


    override fun a(sku: String): u_2 {
        // The !! throws NullPointerException when w9.c_2.V has not been set.
        val instance = w9.c_2.V!!
        return instance.f.C(sku)
    }

    override fun b(): Any = A_2()

    override fun g(retriever: MediaMetadataRetriever, o: Any?) {
        // o must be a ByteBuffer, or the cast fails.
        val buffer = o as ByteBuffer
        retriever.setDataSource(F(buffer))
    }

    override fun i(context: Context, s: String, versions: W5.c_2): S3.h_2 {
        val h_ = S3.h_2()
        val firstVersion = versions.m(context, s)
        h_.a = firstVersion
        val secondVersion = versions.g(context, s, true)
        h_.b = secondVersion
        // The both-zero case is tested first. Without it, (0, 0) would fall into the >= branch and
        // give -1. Examples: (0, 0) gives 0, (3, 3) gives -1, (5, 2) gives -1, and (0, 2) gives 1.
        h_.c = when {
            firstVersion == 0 && secondVersion == 0 -> 0
            firstVersion >= secondVersion -> -1
            else -> 1
        }
        return h_
    }

    // Registers the token so it is replaced by a placeholder in logged output.
    @Synchronized
    fun registerAccessToken(s: String) {
        q_2.h(D_2.INCLUDE_ACCESS_TOKENS)
        // Every registered token maps to the same replacement text. Registering a token twice just
        // overwrites its entry.
        C4.B_2.d.put(s, "ACCESS_TOKEN_REMOVED")
    }

    companion object {
        // Binary search over the newline-separated entries in bytes for the labels starting at labelIndex.
        @JvmStatic
        fun findSuffixRule(bytes: ByteArray, labels: Array<ByteArray>, labelIndex: Int): String? {
            // bytes must be sorted by line and end with a newline. Each probe moves mid back to
            // the start of the line it landed in.
            var high = bytes.size
            var low = 0
            while (low < high) {
                var mid = (low + high) / 2
                // mid can stop at -1 when the probe lands in the first line, so lineStart becomes
                // 0.
                while (mid > -1 && bytes[mid] != 10.toByte()) {
                    mid--
                }
                val lineStart = mid + 1
                var offset = 1
                var lineEnd: Int
                while (true) {
                    // offset starts at 1, so each line is taken to be at least one byte long.
                    lineEnd = lineStart + offset
                    if (bytes[lineEnd] == 10.toByte()) {
                        break
                    }
                    offset++
                }
                val lineLength = lineEnd - lineStart
                var currentLabel = labelIndex
                var pendingDot = 0
                var labelByte = 0
                var lineByte = 0
                var compare: Int
                while (true) {
                    val expected: Int
                    // pendingDot inserts a '.' between labels. Setting labelByte to -1 further
                    // down makes it 0 once the dot has been compared.
                    if (pendingDot != 0) {
                        // '.' between two labels
                        expected = 46
                        pendingDot = 0
                    } else {
                        val labelValue = labels[currentLabel][labelByte]
                        expected = labelValue.toInt() and 0xff
                    }
                    val lineValue = bytes[lineStart + lineByte]
                    // Both bytes are compared as unsigned values from 0 to 255.
                    compare = expected - (lineValue.toInt() and 0xff)
                    if (compare != 0) {
                        break
                    }
                    lineByte++
                    labelByte++
                    if (lineByte == lineLength) {
                        break
                    }
                    if (labels[currentLabel].size != labelByte) {
                        continue
                    }
                    if (currentLabel == labels.size - 1) {
                        break
                    }
                    currentLabel++
                    pendingDot = 1
                    labelByte = -1
                }
                // A positive compare means the labels sort after this line, so the search moves
                // past it. A negative compare falls to high = mid.
                if (compare >= 0) {
                    if (compare > 0) {
                        low = lineEnd + 1
                        continue
                    }
                    val lineRemaining = lineLength - lineByte
                    var labelRemaining = labels[currentLabel].size - labelByte
                    val labelCount = labels.size
                    for (next in currentLabel + 1 until labelCount) {
                        labelRemaining += labels[next].size
                    }
                    // With labels ["co", "uk"], the line "co.uk" leaves nothing on either side and
                    // is returned. The line "co" leaves 2 label bytes, so the search moves
                    // forward. The line "co.uk.x" leaves 2 line bytes, so high drops.
                    if (labelRemaining >= lineRemaining) {
                        if (labelRemaining <= lineRemaining) {
                            val charset: Charset = StandardCharsets.UTF_8
                            return String(bytes, lineStart, lineLength, charset)
                        }
                        low = lineEnd + 1
                        continue
                    }
                }
                high = mid
            }
            return null
        }

        @JvmStatic
        suspend fun runHandlersSuspend(list: List<*>, api: B_2) {
            val handlers = mutableListOf<suspend () -> Unit>()
            // handlers is handed to api.a inside W.g_2 before the loop. Only what it holds after
            // that call is run.
            api.a(W.g_2(list, handlers, null))
            var failure: Throwable? = null
            // Every handler runs even after a failure. The first exception is thrown at the end,
            // and any later ones are attached to it as suppressed.
            for (function in handlers) {
                try {
                    function()
                } catch (e: Throwable) {
                    if (failure == null) failure = e else failure.addSuppressed(e)
                }
            }
            if (failure != null) throw failure
        }

        @JvmStatic
        fun decodeHex(s: String): k {
            // An odd length is rejected with IllegalArgumentException before any byte is built.
            require(s.length % 2 == 0) { "Unexpected hex string: $s" }
            var index = 0
            val bytes = ByteArray(s.length / 2)
            for (pos in 0 until s.length step 2) {
                // Each pair of characters makes one byte. The first character is shifted left by 4
                // and added to the second, so the result is half the string's length.
                val high = Fb.b_2.a(s[pos]) shl 4
                val value = high + Fb.b_2.a(s[pos + 1])
                bytes[index] = value.toByte()
                index++
            }
            return k.of(*bytes)
        }

        @JvmStatic
        fun encodeUtf8(text: String): k {
            val bytes = text.toByteArray(Charsets.UTF_8)
            val result = k.of(*bytes)
            return result
        }

        @JvmStatic
        @Throws(IOException::class)
        fun openGetConnection(s: String): E1.a_2 {
            // A non-HTTP URL fails this cast. connect() runs before wrapping, so connection
            // IOExceptions come out of this method.
            val connection = URL(s).openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connect()
            return E1.a_2(connection, 0)
        }

        @JvmStatic
        fun fromValue(value: String): L2.e_2 {
            // first throws NoSuchElementException when no entry has a matching a.
            return L2.e_2.e.first { it.a == value }
        }


        @JvmStatic
        fun logString(behavior: D_2, tag: String, string: String) {
            log(behavior, tag, string)
        }

        @JvmStatic
        fun logFormat(behavior: D_2, tag: String, format: String, vararg args: Any?) {
            q_2.h(behavior)
        }

        @JvmStatic
        fun log(behavior: D_2, tag: String, string: String) {
            q_2.h(behavior)
        }
    }
}
