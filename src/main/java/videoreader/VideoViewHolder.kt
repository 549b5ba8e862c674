/*
 * A mutable holder of a video reader's surface, player and size listener. Every field starts null,
 * so each use must null-check it.
 */
package videoreader

import android.media.MediaPlayer
import android.widget.VideoView
import com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader.TransientVideoView

/**
 * The video surface of a video reader (a platform VideoView or a TransientVideoView), with its
 * player when known and the listener of size changes.
 */
class VideoViewHolder {
    var videoView: VideoView? = null
    var transientVideoView: TransientVideoView? = null
    var mediaPlayer: MediaPlayer? = null
    var dimensChangeListener: VideoDimensChangeListener? = null
}
