/*
 * Wraps a function as a LiveData Observer that calls it with each new value. equals and hashCode
 * are based on that function, so two wrappers around equal functions count as the same observer
 * when LiveData checks or removes observers. The two constructors differ only in the kind they
 * record, and every branch on kind then does the same thing.
 */
package bindings

import androidx.lifecycle.Observer
import callbacks.ChangeCallback

/**
 * [Observer] that forwards every change to a wrapped function; equality follows that function.
 */
class FunctionObserver : Observer<Any?> {
    val kind: Int
    val function: Function1<Any?, Any?>

    constructor(function: DelegateBindingFunction) {
        kind = 0
        this.function = function
    }

    @Suppress("UNCHECKED_CAST")
    constructor(function: ChangeCallback) {
        kind = 1
        this.function = function as Function1<Any?, Any?>
    }

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                function.invoke(value)
            }
            else -> {
                function.invoke(value)
            }
        }
    }

    fun getFunctionDelegate(): Function1<Any?, Any?> {
        return when (kind) {
            0 -> function
            else -> function
        }
    }

    /**
     * Equality holds only against another FunctionObserver whose delegate equals this one.
     * DelegateBindingFunction does not override equals, so for it this means the same instance.
     */
    override fun equals(other: Any?): Boolean {
        when (kind) {
            0 -> {
                var equal = false
                if (other is Observer<*> && other is FunctionObserver) {
                    equal = function == other.getFunctionDelegate()
                }
                return equal
            }
            else -> {
                var equal = false
                if (other is Observer<*> && other is FunctionObserver) {
                    equal = function == other.getFunctionDelegate()
                }
                return equal
            }
        }
    }

    /**
     * Hashes the same function that equals compares, which keeps the two consistent.
     */
    override fun hashCode(): Int {
        return when (kind) {
            0 -> function.hashCode()
            else -> function.hashCode()
        }
    }
}
