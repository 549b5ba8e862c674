/*
 * Hosts the notification permission layout and acts as the completion callback that
 * NotificationPermissionFragment looks up through its context.
 */
package com.zalnomex.proto.project.a.notification_permission

import com.zalnomex.proto.project.a.R
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import notificationpermission.NotificationPermissionCompletedCallback

class NotificationPermissionActivity :
    AppCompatActivity(),
    NotificationPermissionCompletedCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_permission)
    }

    /**
     * Closing with RESULT_OK lets the caller that started this activity for a result continue.
     */
    override fun onNotificationPermissionFlowCompleted() {
        setResult(RESULT_OK)
        finish()
    }
}
