package app.coroutines2

import app.coroutines.Continuation2
import continuations.BaseContinuation
import continuations.InterceptableContinuation
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Creates a coroutine from this block with the given [receiver] and [completion],
 * without starting or intercepting it.
 */
fun <R, T> Function2<R, Continuation2<T>, Any?>.createCoroutineUnintercepted(
    receiver: R,
    completion: Continuation2<T>
): Continuation2<Unit>
{
    val continuation: Continuation2<Unit>
    // A BaseContinuation block builds its own continuation bound to the receiver and completion.
    if (this is BaseContinuation)
    {
        continuation = this.create(receiver, completion)
    }
    else
    {
        val context = completion.context
        // The context is compared by identity, and only the EmptyCoroutineContext instance selects
        // the restricted variant.
        continuation = if (context === EmptyCoroutineContext) RestrictedStartContinuation(completion, receiver, this)
        else ContextualStartContinuation(completion, context, this, receiver)
    }
    return continuation
}

/**
 * Returns the intercepted form of this continuation when it supports interception, otherwise itself.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Continuation2<T>.intercepted(): Continuation2<T> =
    ((this as? InterceptableContinuation)?.intercepted() ?: this) as Continuation2<T>
