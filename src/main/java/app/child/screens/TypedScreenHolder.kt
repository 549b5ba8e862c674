/*
 * Wraps a screen view with the object that drives it, chosen by kind. Kind 0 is a RalraLorScreen
 * with a RalraLorPresenter, 1 a ZoneScreen with an EarlyChildhoodHomeController, 2 a PlayerScreen
 * with a PlayerPresenter2, and 3 a SeasonSelectionContract with a SeasonSelectionPresenter. Any
 * other value is a SerieSelectionScreen with a SerieSelectionPresenter2. start and stop run the
 * base visibility check, then cast the view and target and attach or detach them, so a mismatched
 * pair fails with ClassCastException.
 */
package app.child.screens

import android.view.ViewGroup
import app.meldetro.timer.RalraLorPresenter
import app.meldetro.timer.RalraLorScreen
import com.zalnomex.proto.project.a.child_zone.early_childhood_zone.EarlyChildhoodZoneActivity
import ixravio.EarlyChildhoodHomeController
import ixravio.ZoneScreen
import meldetro.seasonselection.SeasonSelectionContract
import meldetro.seasonselection.SeasonSelectionPresenter
import app.meldetro.adapter.SerieSelectionPresenter2
import app.meldetro.adapter.SerieSelectionScreen
import playercontrols.PlayerPresenter2
import playercontrols.PlayerScreen

class TypedScreenHolder(view: ViewGroup, val target: Any, val kind: Int) : ScreenHolder(view) {
	override fun start() {
		when (kind) {
			0 -> {
				// The base check runs before the casts, so an invisible view throws
				// IllegalStateException before anything is attached.
				super.start()
				val screen = screenView as RalraLorScreen
				val presenter = target as RalraLorPresenter
				presenter.attach(screen)
			}

			1 -> {
				super.start()
				val screen = screenView as ZoneScreen
				val controller = target as EarlyChildhoodHomeController
				controller.attach(screen)

			}
			2 -> {
				super.start()
				val screen = screenView as PlayerScreen
				val player = target as PlayerPresenter2
				player.attach(screen)
			}
			3 -> {
				super.start()
				val screen = screenView as SeasonSelectionContract
				val presenter = target as SeasonSelectionPresenter
				presenter.attach(screen)
			}
			else -> {
				super.start()
				val screen = screenView as SerieSelectionScreen
				val presenter = target as SerieSelectionPresenter2
				presenter.attach(screen)
			}
		}
	}

	override fun stop() {
		when (kind) {
			0 -> {
				super.stop()
				val screen = screenView as RalraLorScreen
				val presenter = target as RalraLorPresenter
				presenter.detach(screen)
			}
			1 -> {
				super.stop()
				val screen = screenView as ZoneScreen
				val controller = target as EarlyChildhoodHomeController
				controller.detach(screen)
			}
			2 -> {
				super.stop()
				val screen = screenView as PlayerScreen
				val player = target as PlayerPresenter2
				player.detach(screen)
			}
			3 -> {
				super.stop()
				val screen = screenView as SeasonSelectionContract
				val presenter = target as SeasonSelectionPresenter
				presenter.detach(screen)
			}
			else -> {
				super.stop()
				val screen = screenView as SerieSelectionScreen
				val presenter = target as SerieSelectionPresenter2
				presenter.detach(screen)
			}
		}
	}

	/**
	 * Only kind 1 releases anything; every other kind keeps the empty base behavior.
	 */
	override fun release() {
		when (kind) {
			1 -> {
				val controller = target as EarlyChildhoodHomeController
				controller.release()
			}
		}
	}

	/**
	 * Kind 0 counts as a dialog; other kinds get the base answer, which is false because this
	 * class is not ParentZoneAccessScreen.
	 */
	override fun isDialog(): Boolean {
		when (kind) {
			0 -> return true
		}
		return super.isDialog()
	}

	/**
	 * Kinds 0, 2, 3 and 4 consume the back press, while kind 1 and any value above 4 fall to the
	 * base and return false.
	 */
	override fun onBackPressed(): Boolean {
		when (kind) {
			0 -> {
				val presenter = target as RalraLorPresenter
				presenter.goBack()
				return true
			}
			2 -> {
				val player = target as PlayerPresenter2
				player.onBackPressed()
				return true
			}
			3 -> {
				// The holder that gets popped is the activity's season selection holder, found
				// through the presenter's delegate, and not necessarily this instance.
				val activity = (target as SeasonSelectionPresenter).delegate as EarlyChildhoodZoneActivity
				val screen = activity.seasonSelectionScreenHolder
				activity.popScreen(screen)
				return true
			}
			4 -> {
				val presenter = target as SerieSelectionPresenter2
				val activity = presenter.delegate as EarlyChildhoodZoneActivity
				activity.popScreen(activity.serieSelectionScreenHolder)
				return true
			}
		}
		return super.onBackPressed()
	}
}
