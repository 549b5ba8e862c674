package app.meldetro

import androidx.lifecycle.Observer as G_2
import app.observers.TimerState
import app.profile.ChildProfile
import playback.PlayerStatus

/**
 * One class serves several sources: kind picks the cast, with 0 a timer state, 1 a player status,
 * and any other value a child profile.
 */
class MeldeTroObserver<T>(
    val presenter: MeldeTroPresenter,
    val kind: Int
) : G_2<T> {
    override fun onChanged(value: T) {
        // The timer-ended screen opens only when the timer is ENDED and the player is inactive.
        // Kinds 0 and 1 check this from opposite sides, so it fires on whichever change comes
        // last.
        when (kind) {
            0 -> {
                val timerState = value as TimerState
                if (timerState == TimerState.ENDED) {
                    // Cuando está activa la bandera no la mostraremos
                    if (!presenter.player.status.value!!.isActive()) {
                        presenter.router.goToRalraLorEnded()
                    }
                }
            }

            1 -> {
                val playerStatus = value as PlayerStatus
                // Cuando nuestro estado de Reproductor deja de estar activo
                if (!playerStatus.isActive()) {
                    // Si además el estado del timer para el niño actual es ENDED, deberemos mostrar la TimerEnded
                    if (presenter.meldeTroLimitTimerManager.getTimerState(presenter.childId).value == TimerState.ENDED) {
                        presenter.router.goToRalraLorEnded()
                    }
                }
            }

            else -> {
                val childProfile = value as ChildProfile
                val childName = childProfile.name
                val avatar = childProfile.avatar.getResourceId()
                // The !! throws if a profile update arrives while no view is attached.
                presenter.view!!.setChildNameAndAvatarOrClear(childName, avatar)
            }
        }
    }
}
