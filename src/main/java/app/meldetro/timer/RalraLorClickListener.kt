/*
 * Applies a button press from the timer dialog: action 0 goes back, 1 turns the child's timer off,
 * and any other value turns it on with the picked minutes. Each change is logged first, then
 * applied to the timer manager, then reported to the delegate.
 */
package app.meldetro.timer

import android.view.View
import app.bralavik.analytics.TimerMode
import com.zalnomex.proto.project.a.child_zone.child_timer.RalraLorDialogView
import java.util.concurrent.TimeUnit

class RalraLorClickListener(
    val dialogView: RalraLorDialogView,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        val presenter = dialogView.presenter as RalraLorPresenter
        when (action) {
            0 -> {
                presenter.delegate.goBack()
            }
            1 -> {
                presenter.eventSender.logTimerChanged(TimerMode.DEACTIVATED, 0)
                presenter.meldeTroLimitTimerManager.deactivate(presenter.childId)
                presenter.delegate.setTimerActive(false)
            }
            else -> {
                // For 45 minutes this logs 2700 seconds and activates the timer with 2,700,000 ms.
                val remainingSeconds = (presenter.remainingMinutes * 60).toInt()
                presenter.eventSender.logTimerChanged(TimerMode.ACTIVATED, remainingSeconds)
                val millis = TimeUnit.MINUTES.toMillis(presenter.remainingMinutes)
                presenter.meldeTroLimitTimerManager.activate(presenter.childId, millis)
                presenter.delegate.setTimerActive(true)
            }
        }
    }
}
