/*
 * Holds one value under three names. value, current and result all read and write the same field,
 * so a write through any one of them is seen by all.
 */
package app.auth

/**
 * A mutable holder for one value, shared between the code that fills it and the code that reads
 * it later.
 */
class AuthSession {
    @JvmField
    var value: Any? = null

    var current: Any?
        get() = value
        set(v) {
            value = v
        }

    var result: Any?
        get() = value
        set(v) {
            value = v
        }
}
