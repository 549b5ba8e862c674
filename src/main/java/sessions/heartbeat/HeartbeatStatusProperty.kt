/*
 * Property delegate holding one boolean. thisRef and the property are ignored, so every property
 * delegating to one instance shares the same value.
 */
package sessions.heartbeat

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A boolean flag of [owner], false until set.
 */
class HeartbeatStatusProperty(private val owner: Any) : ReadWriteProperty<Any?, Boolean> {
    private var value = false

    override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
        this.value = value
    }
}
