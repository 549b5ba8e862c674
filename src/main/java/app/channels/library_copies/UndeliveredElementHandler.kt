/*
 * Runs the receiver's onUndeliveredElement on the element and ignores cause. Any exception the
 * handler throws is passed on to resumeUndelivered with the context.
 */
package app.channels

import kotlin.coroutines.CoroutineContext

class UndeliveredElementHandler(private val receiver: ChannelCell) :
    TriFunction<Throwable, Any?, CoroutineContext, Unit> {

    override fun invoke(cause: Throwable, element: Any?, context: CoroutineContext) {
        // Throws if the receiver has no handler set.
        val handler = receiver.onUndeliveredElement!!
        val ex = callUndeliveredElementCatchingException(handler, element, null)
        ex?.let { resumeUndelivered(context, it) }
    }
}
