/*
 * Shows the notification permission prompt with an allow button and a not-now button. Its
 * presenter is built in onCreate and is attached to this fragment only between onStart and onStop.
 * The permission result goes to the presenter. The hosting activity must implement
 * NotificationPermissionCompletedCallback.
 */
package com.zalnomex.proto.project.a.notification_permission

import com.zalnomex.proto.project.a.R
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import notificationpermission.NotificationPermissionCompletedCallback
import app.notificationpermission.NotificationPermissionPresenter
import app.notificationpermission.NotificationPermissionClickListener
import app.util.AppUtils
import app.di.BucketingProviderFactory

class NotificationPermissionFragment : Fragment(
  R.layout.fragment_notification_permission
) {
  lateinit var completedCallback: NotificationPermissionCompletedCallback
  lateinit var presenter: NotificationPermissionPresenter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The context is the hosting activity, so a host without the callback interface fails here
    // with a clearer message instead of failing later.
    try {
      completedCallback = context as NotificationPermissionCompletedCallback
    } catch (error: ClassCastException) {
      throw ClassCastException(
        "Parent fragment must implement \"NotificationPermissionFragment." +
          "CompletedCallback\" interface"
      )
    }
    val appScope = AppUtils.appScope
    // lazy { }.value runs the block at once, so the presenter is created on every onCreate.
    presenter = lazy { BucketingProviderFactory(appScope, 2)() as NotificationPermissionPresenter }.value
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ): Unit = view.run {
    val titleView = findViewById<TextView>(R.id.title)
    // Both buttons share one listener class and are told apart only by the integer argument.
    findViewById<View>(R.id.allow_notifications_button).setOnClickListener(NotificationPermissionClickListener(this@NotificationPermissionFragment, 0))
    findViewById<View>(R.id.not_now_button).setOnClickListener(NotificationPermissionClickListener(this@NotificationPermissionFragment, 1))
  }

  override fun onStart() {
    super.onStart()
    // Only one fragment may be attached at a time; check throws IllegalStateException if another
    // is still attached or a detach was missed.
    check(presenter.fragment == null) { "A screen is already attached." }
    presenter.fragment = this
  }

  override fun onStop() {
    super.onStop()
    check(presenter.fragment == this) { "Cannot detach a screen that is not attached." }
    presenter.fragment = null
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
  ) {
    // Results for any other request code are ignored.
    if (requestCode == 420) {
      presenter.onPermissionResult(
        // An interrupted request delivers empty results
        isGranted = grantResults.isNotEmpty() &&
          grantResults[0] == PackageManager.PERMISSION_GRANTED
      )
    }
  }
}
