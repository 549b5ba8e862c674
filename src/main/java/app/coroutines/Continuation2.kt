package app.coroutines

import kotlin.coroutines.CoroutineContext

/**
 * T appears only in the declaration; resumeWith takes Any?, so results are unchecked.
 */
interface Continuation2<in T> {
    /** The context of the coroutine that corresponds to this [Continuation2]. */
    public val context: CoroutineContext

    /**
     * Resumes the execution of the corresponding coroutine passing a successful or a failed [result] as the
     * return value of the last suspension point.
     */
    public fun resumeWith(result: Any?)
}
