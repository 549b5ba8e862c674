/*
 * Serves two animation hosts by id: with 0 it drives the ZoneSelectionActivity start animation,
 * and otherwise it re-ellipsizes an ExpandableTextView once its animation ends. The host is typed
 * as KeyEvent.Callback, which both Activity and View implement, and each branch casts it, so the
 * id must match the host type. Cancel and repeat do nothing.
 */
package app.meldetro.wiring

import android.animation.Animator
import android.content.Intent
import android.view.KeyEvent
import com.zalnomex.proto.project.a.sign_in.SignInActivity
import com.zalnomex.proto.project.a.zone_selection.ZoneSelectionActivity
import io.github.glailton.expandabletextview.ExpandableTextView
import app.profile.ProfileLoadState

class ZoneAnimatorListener(val activity: KeyEvent.Callback, val id: Int) : Animator.AnimatorListener {

    override fun onAnimationCancel(animator: Animator) {
        when (id) {
            0 -> {
            }
            else -> {
            }
        }
    }

    override fun onAnimationEnd(animator: Animator) {
        when (id) {
            0 -> {
                val activity = activity as ZoneSelectionActivity
                val presenter = activity.presenter
                // Clearing this makes later showSelectionScreen calls take the fade-out branch
                // instead of replaying the start animation.
                presenter.startAnimationEnabled = false
                // With no signed-in user the screen hands over to SignInActivity and finishes.
                // Otherwise it proceeds only if profiles are already initialized; the
                // initialization observer covers the case where they finish later.
                if (presenter.authenticationManager.getCurrentUser().value == null) {
                    val selectionController = presenter.view
                    val startActivity1 = selectionController!! as ZoneSelectionActivity
                    startActivity1.startActivity(Intent(startActivity1, SignInActivity::class.java))
                    startActivity1.finish()
                } else {
                    val value1 = presenter.childProfileManager.initializationState.value
                    if (value1 == ProfileLoadState.INITIALIZED) {
                        presenter.checkOnBoardingAndProceed()
                    }
                }
            }
            else -> {
                val view = activity as ExpandableTextView
                if (!view.isExpanded) {
                    view.setEllipsizedText(view.isExpanded)
                }
            }
        }
    }

    override fun onAnimationRepeat(animator: Animator) {
        when (id) {
            0 -> {
            }
            else -> {
            }
        }
    }

    override fun onAnimationStart(animator: Animator) {
        when (id) {
            0 -> {
                val player = (activity as ZoneSelectionActivity).presenter.samplePlayer
                if (player.soundEnabled) {
                    player.mediaPlayer.start()
                }
            }
            else -> {
            }
        }
    }
}
