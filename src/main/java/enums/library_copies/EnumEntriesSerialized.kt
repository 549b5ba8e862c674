/*
 * Serialization proxy for enum entry lists that writes only the enum class and, on reading,
 * rebuilds the result by passing that class's constants to d_2.f.
 */
package enums

import com.bumptech.glide.d_2
import java.io.Serializable

class EnumEntriesSerialized<T : Enum<T>>(entries: Array<out T>) : Serializable {

    @Suppress("UNCHECKED_CAST")
    val enumClass: Class<T> = entries.javaClass.componentType!! as Class<T>

    private fun readResolve(): Any = d_2.f(enumClass.enumConstants)

    private companion object {
        private const val serialVersionUID: Long = 0L
    }
}
