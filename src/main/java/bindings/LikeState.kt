/*
 * Wraps MutableLiveData with aliases: set and update write, current and latest read, and
 * addObserver, register and f observe forever. Such observers stay attached until removed, since
 * no lifecycle ends them.
 */
package bindings

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A [MutableLiveData] that always holds a value. [update] may be called from any thread: off the
 * main thread the value is posted.
 */
open class LikeState<T>(initialValue: T) : MutableLiveData<T>(initialValue) {

    @Suppress("UNCHECKED_CAST")
    override fun getValue(): T = super.getValue() as T

    fun update(value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(value)
        } else {
            // postValue delivers later on the main thread, and of several posts made before then
            // only the last is delivered.
            postValue(value)
        }
    }

    fun set(value: T) = update(value)

    fun current(): T = getValue()

    fun latest(): T = getValue()

    fun addObserver(observer: Observer<in T>) = observeForever(observer)

    fun register(observer: Observer<in T>) = observeForever(observer)

    fun unregister(observer: Observer<in T>) = removeObserver(observer)

    fun f(onChanged: (T) -> Unit) {
        observeForever(Observer { onChanged(it) })
    }
}
