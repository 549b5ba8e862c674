/*
 * Ends the notification permission flow: it logs whether the permission was granted, then closes
 * the hosting activity. It reaches the activity through the fragment's completed callback.
 */
package app.notificationpermission

import android.app.Activity
import app.bralavik.analytics.BralaVikAnalytics
import com.zalnomex.proto.project.a.notification_permission.NotificationPermissionActivity
import com.zalnomex.proto.project.a.notification_permission.NotificationPermissionFragment

import org.json.JSONObject
import notificationpermission.NotificationPermissionCompletedCallback as NotificationPermissionCallback

class NotificationPermissionPresenter(val repository: NotificationPermissionRepository, val eventSender: BralaVikAnalytics) {
    /**
     * Must be assigned before onPermissionResult or a click runs. If it is still null, the
     * force-unwrap throws NullPointerException.
     */
    var fragment: NotificationPermissionFragment? = null

    fun onPermissionResult(isGranted: Boolean) {
        val json = JSONObject()
        json.put("granted", isGranted)
        eventSender.appEventLogger.sendActivityReport("onboarding_notification_permission_granted", json)

        val fragment = fragment!!
        val callback: NotificationPermissionCallback = fragment.completedCallback
        val activity: NotificationPermissionActivity = callback as NotificationPermissionActivity
        // The result code is RESULT_OK whatever isGranted is. Only the analytics event tells the
        // two cases apart.
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
