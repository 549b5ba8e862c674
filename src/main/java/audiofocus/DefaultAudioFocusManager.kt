/*
 * Supplies the system AudioManager, fetched once from the application context at construction;
 * kind is stored and not read here.
 */
package audiofocus

import android.content.Context
import android.media.AudioManager
import videoreader.AudioFocusManager

/** [AudioFocusManager] backed by the system [AudioManager]. */
class DefaultAudioFocusManager(context: Context, val kind: Int) : AudioFocusManager {
    override val audioManager: Any? =
        context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
}
