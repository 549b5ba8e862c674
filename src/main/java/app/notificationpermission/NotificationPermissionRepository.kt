/*
 * Gives access to the SharedPreferences that store the prompt's already-asked flag.
 */
package app.notificationpermission

import android.content.SharedPreferences

class NotificationPermissionRepository(val sharedPreferences: SharedPreferences)
