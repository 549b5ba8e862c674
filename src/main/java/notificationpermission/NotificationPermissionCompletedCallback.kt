/*
 * The host implements this to resume once the permission flow has finished.
 */
package notificationpermission

/** Host of NotificationPermissionFragment: told when the notification permission flow ends. */
interface NotificationPermissionCompletedCallback {
    fun onNotificationPermissionFlowCompleted()
}
