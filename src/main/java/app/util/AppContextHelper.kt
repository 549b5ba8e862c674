/*
 * Holds a context chosen by kind: 5 keeps the given context, every other kind its application
 * context.
 */
package app.util

import android.content.Context

class AppContextHelper {
    @JvmField
    val context: Context

    constructor(context: Context, kind: Int) {
        when (kind) {
            3 -> this.context = context.applicationContext
            5 -> this.context = context
            else -> this.context = context.applicationContext
        }
    }
}
