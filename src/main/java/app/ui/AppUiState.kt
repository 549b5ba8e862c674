/*
 * Holds one shared MediaPlayer and a listener list. play resets that player, points it at the raw
 * resource of a command and prepares it synchronously, leaving start to the caller. Any failure
 * along the way reaches onError.
 */
package app.ui

import android.content.Context
import android.media.MediaPlayer

/**
 * Plays the application sounds. [play] prepares the sound of a command; the caller starts
 * [mediaPlayer] when the sound must be heard. A sound that cannot be prepared goes to [onError].
 */
class AppUiState(val context: Context, val onError: (Any?) -> Any?) {

    var soundEnabled = true

    val mediaPlayer = MediaPlayer()

    /** Told of every [setEnabled] call. */
    val listeners = ArrayList<(Boolean) -> Unit>()

    fun setEnabled(enabled: Boolean) {
        for (listener in listeners) {
            listener(enabled)
        }
    }

    fun play(command: SamplePlayerCommand) {
        // Reset first, so the player can take a new data source whatever state an earlier play
        // left it in.
        mediaPlayer.reset()
        try {
            // An unknown name yields id 0, and opening id 0 throws, so a missing sound also ends
            // in onError.
            val resId = context.resources.getIdentifier(command.resourceName, "raw", context.packageName)
            context.resources.openRawResourceFd(resId).use {
                mediaPlayer.setDataSource(it.fileDescriptor, it.startOffset, it.length)
            }
            mediaPlayer.prepare()
        } catch (e: Exception) {
            onError(e)
        }
    }
}
