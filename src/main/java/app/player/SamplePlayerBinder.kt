/*
 * Constructing a binder registers a new SamplePlayerBinderListener for it on the player's listener
 * list, unless the list already contains an equal one.
 */
package app.player

import app.ui.AppUiState as SamplePlayer

class SamplePlayerBinder(val samplePlayer: SamplePlayer) {
    var enabled = false

    init {
        val adsListener = SamplePlayerBinderListener(this)
        samplePlayer.listeners.let {
            if (!it.contains(adsListener)) it.add(adsListener)
        }
    }
}
