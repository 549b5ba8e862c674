/*
 * Reacts to a dialog button in one of two ways picked by action: 0 saves a timer duration from a
 * DurationPicker, and any other value starts a sign-in from two text fields. owner, argument and
 * view are cast to what the chosen branch needs, so a mismatch throws ClassCastException.
 */
package ralralor

import android.content.DialogInterface
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import app.ellario.AuthTask
import com.zalnomex.proto.project.a.common.DurationPicker
import com.zalnomex.proto.project.a.parent_zone.settings.child_timer.RalraLorActivity
import com.zalnomex.proto.project.a.sign_in.SignInActivity
import com.zalnomex.proto.project.a.sign_in.app_presentation.AppPresentationFragment

class DialogClickListener(
    val owner: Any,
    val argument: Any,
    val view: View,
    val action: Int,
) : DialogInterface.OnClickListener {

    /**
     * Neither the dialog nor the pressed button index is read; the action alone decides the
     * branch.
     */
    override fun onClick(p0: DialogInterface?, p1: Int) {
        when (action) {
            // Saves the duration chosen in the picker as the child's timer
            0 -> {
                val presenter = (owner as RalraLorActivity).presenter
                val durationPicker = view as DurationPicker
                // Converts back to milliseconds: 1 hour 30 minutes gives 3600000 + 1800000 =
                // 5400000.
                val newDurationInMillis =
                    durationPicker.hours * 3600000 + durationPicker.minutes * 60000
                val childId = argument as String
                presenter.meldeTroLimitTimerManager.setDuration(childId, newDurationInMillis)
            }
            // Signs in with the entered credentials
            else -> {
                val callback = (owner as AppPresentationFragment).callback
                val email = (argument as EditText).text.toString()
                val password = (view as EditText).text.toString()
                val presenter = (callback as SignInActivity).presenter
                (presenter.view!! as SignInActivity).setLoaderVisible(true)
                val interactor = presenter.signInInteractor
                val connectivityManager =
                    interactor.context.getSystemService("connectivity") as ConnectivityManager
                val activeNetworkInfo = connectivityManager.activeNetworkInfo
                if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting) {
                    interactor.executor.execute(AuthTask(interactor, email, password, 0))
                } else {
                    // No network available
                    interactor.dispatchSession(null, true)
                }
            }
        }
    }
}
