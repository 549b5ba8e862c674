package stream

import java.io.IOException
import okio.Buffer
import okio.Source
import okio.Timeout

/** A source that reads the bytes of a stream. */
internal class StreamSource(
  internal val stream: MultiplexStream,
  private val maxByteCount: Long,
  private var finished: Boolean
) : Source {
  /** Buffer that receives data from the network. */
  private val receiveBuffer = Buffer()

  /** Buffer of bytes ready to be read; guarded by [stream]. */
  private val readBuffer = Buffer()
  private var closed: Boolean = false

  @Throws(IOException::class)
  override fun read(sink: Buffer, byteCount: Long): Long {
    require(byteCount >= 0) { "byteCount < 0: $byteCount" }

    while (true) {
      var tryAgain: Boolean
      val bytesRead: Long
      var errorExceptionToThrow: IOException? = null

      // Error code, closed flag and read buffer are checked under the stream's lock, so a reset
      // arriving mid-read is seen consistently.
      synchronized(stream) {
        stream.timeout.enter()
        try {
          val errorCode = stream.errorCode
          // An error is reported only while not finished; a finished stream hands out its
          // remaining bytes and then -1.
          errorExceptionToThrow = if (errorCode != null && !finished) {
            // the stream failed with an error code
            stream.errorException ?: StreamResetException(errorCode)
          } else null

          if (closed) {
            throw IOException("stream closed")
          }
          if (readBuffer.size > 0) {
            // If there are bytes available to return then return them directly
            bytesRead = readBuffer.read(sink, minOf(byteCount, readBuffer.size))
            // Counts bytes read since the last window update, this read included. With a 65536
            // window an update goes out once 32768 are unacknowledged.
            val unacknowledgedBytes = stream.bytesRead + bytesRead - stream.bytesAcked
            stream.bytesRead += bytesRead
            if (errorExceptionToThrow == null &&
              unacknowledgedBytes >=
              stream.connection.okHttpSettings.initialWindowSize / 2) {
              // send window update to the remote server if we have received 50% of the window size
              stream.connection.writeWindowUpdateLater(stream.id, unacknowledgedBytes)
              // Resets the baseline so the next update covers only bytes read after this one.
              stream.bytesAcked = stream.bytesRead
            }
            tryAgain = false
          } else if (!finished && errorExceptionToThrow == null) {
            // if there is no data in the buffer wait for more data to arrive
            stream.waitForIo()
            // check anyway if data is available in case it was delivered
            tryAgain = true
            bytesRead = -1
          } else {
            // if reading because stream has closed or has errored do not try again
            tryAgain = false
            bytesRead = -1
          }
        } finally {
          // Runs in finally, so a wait that outlasts the timeout throws instead of looping.
          stream.timeout.exitAndThrowIfTimedOut()
        }
      }

      if (tryAgain) {
        continue
      } else if (bytesRead != -1L) {
        return bytesRead
      } else {
        // regardless of the value of closed or error if there was no data returned the source is
        // exhausted
        if (errorExceptionToThrow != null) {
          // Buffered bytes are always returned first; the error surfaces only once the buffer is
          // empty.
          throw errorExceptionToThrow!!
        }
        return -1
      }
    }
  }

  override fun timeout(): Timeout {
    return stream.timeout
  }

  @Throws(IOException::class)
  override fun close() {
    var bytesToAcknowledge = 0L
    synchronized(stream) {
      closed = true
      // Discarded unread bytes still count against the connection window, so they are credited
      // back after the lock is released.
      bytesToAcknowledge = readBuffer.size
      readBuffer.clear()
      (stream as Object).notifyAll()
    }

    if (bytesToAcknowledge > 0) {
      // update the total bytes available in the connection as used because this stream has data
      // but will not free them up.
      stream.connection.updateConnectionFlowControl(bytesToAcknowledge)
    }
    stream.cleanUp()
  }
}
