/*
 * Holds at most one nullable callback at a time. The callback receives the requested permission
 * names and a single granted flag for all of them.
 */
package app.permission

/**
 * Keeps the callback of the permission request in progress, until the page container hands it the
 * result of request code 4243.
 */
class PermissionManager {

    var callback: Callback? = null

    fun interface Callback {
        fun onPermissionsResult(permissionNames: List<String>, granted: Boolean)
    }
}
