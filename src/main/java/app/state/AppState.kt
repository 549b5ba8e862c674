/*
 * Holds a mutable flag, list and counter beside the Application.
 */
package app.state

import android.app.Application

class AppState(
    val application: Application,
) {
    var enabled: Boolean = false

    val list: ArrayList<Any> = arrayListOf()

    var count: Int = 0
}
