/*
 * The kind decides which field is used. callback is lateinit, so reading it before it is set
 * throws UninitializedPropertyAccessException.
 */
package results

import java.io.Serializable

/**
 * Carries a result from the thread that produced it to the one that uses it: kind 0 keeps the
 * result in [value]; the other kinds hand a result code and payload to [callback].
 */
class ResultHolder(val kind: Int) {

    var value: Any? = null

    lateinit var callback: Callback

    fun interface Callback {
        fun deliver(code: Int, payload: Serializable?)
    }
}
