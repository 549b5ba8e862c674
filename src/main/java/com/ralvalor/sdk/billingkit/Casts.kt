/*
 * Checks a value against a type that nothing instantiates, so null is the only value that passes.
 */
package com.ralvalor.sdk.billingkit

/**
 * Casts to types that no code instantiates.
 */
object Casts {

    /**
     * Casts [value] to a type of which no instance exists, so only null passes.
     */
    @JvmStatic
    fun requireUninstantiated(value: Any?) {
        // Example: null returns normally, while any object throws with its runtime class name as
        // the message.
        if (value != null) throw ClassCastException(value.javaClass.name)
    }
}
