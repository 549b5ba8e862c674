/*
 * Pairs a Clock add-on with listeners kept in a copy-on-write list that can be iterated while it
 * changes.
 */
package app.page

import addon.Clock
import java.util.concurrent.CopyOnWriteArrayList

internal class AddOnRegistration(
    val addOn: Clock,
) {
    val listeners = CopyOnWriteArrayList<Any>()
}
