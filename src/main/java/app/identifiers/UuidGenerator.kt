/*
 * Produces a new random UUID string each time generate is called.
 */
package app.identifiers

import java.util.UUID

object UuidGenerator {
    fun generate(): String {
        return UUID.randomUUID().toString()
    }
}
