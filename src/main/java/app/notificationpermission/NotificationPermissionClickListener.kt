/*
 * Handles clicks on the two buttons of the notification permission prompt: action 0 records
 * consent and asks for the permission, and any other action records refusal and closes the prompt.
 * Both paths first mark the prompt as already asked in the repository's preferences and send a
 * consent analytics event. The presenter's fragment must be set before a click, because it is
 * force-unwrapped. The fragment's completed callback must be a NotificationPermissionActivity,
 * because it is cast to one.
 */
package app.notificationpermission

import android.app.Activity
import android.os.Build
import android.view.View
import android.content.SharedPreferences

import app.bralavik.analytics.BralaVikAnalytics
import com.zalnomex.proto.project.a.notification_permission.NotificationPermissionActivity
import com.zalnomex.proto.project.a.notification_permission.NotificationPermissionFragment

import org.json.JSONObject
import notificationpermission.NotificationPermissionCompletedCallback as NotificationPermissionCallback

class NotificationPermissionClickListener(private val fragment: NotificationPermissionFragment, private val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val presenter: NotificationPermissionPresenter = fragment.presenter
                val sharedPreferencesEditor: SharedPreferences.Editor =
                    presenter.repository.sharedPreferences.edit()
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the click handler does not wait on storage.
                sharedPreferencesEditor.putBoolean("is_permission_already_asked", true)
                sharedPreferencesEditor.apply()
                val eventSender: BralaVikAnalytics = presenter.eventSender

                val json = JSONObject()
                json.put("consent", true)
                eventSender.appEventLogger.sendActivityReport("onboarding_notification_permission_consent", json)

                val presenterFragment = presenter.fragment!!
                // POST_NOTIFICATIONS is a runtime permission only from API 33. On older versions
                // no request is made, and the flow finishes at once through the presenter.
                if (Build.VERSION.SDK_INT >= 33) {
                    val permissions = arrayOf("android.permission.POST_NOTIFICATIONS")
                    // 420 is the request code of the notification permission request
                    presenterFragment.requestPermissions(permissions, 420)
                } else {
                    // Passes false, so the presenter logs a not-granted event and closes the
                    // activity with RESULT_OK.
                    presenterFragment.presenter.onPermissionResult(false)
                }
            }

            else -> {
                val presenter: NotificationPermissionPresenter = fragment.presenter
                val sharedPreferencesEditor: SharedPreferences.Editor =
                    presenter.repository.sharedPreferences.edit()
                sharedPreferencesEditor.putBoolean("is_permission_already_asked", true)
                sharedPreferencesEditor.apply()

                val eventSender: BralaVikAnalytics = presenter.eventSender

                val json = JSONObject()
                json.put("consent", false)
                eventSender.appEventLogger.sendActivityReport("onboarding_notification_permission_consent", json)

                val presenterFragment = presenter.fragment!!
                val callback: NotificationPermissionCallback = presenterFragment.completedCallback
                val activity: NotificationPermissionActivity =
                    callback as NotificationPermissionActivity
                // RESULT_OK is returned even on refusal. The refusal is recorded only in the
                // analytics event sent above.
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
        }
    }
}
