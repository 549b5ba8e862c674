/*
 * Shares one MediaPlayer for sounds, together with the content currently assigned to it.
 */
package player

import android.content.Context
import android.media.MediaPlayer
import app.pager3.Content

/**
 * Holds the one MediaPlayer that plays sounds, and the content it is meant to play now.
 */
class SoundPlayer(val context: Context) {
    val mediaPlayer = MediaPlayer()
    var currentContent: Content? = null
}
