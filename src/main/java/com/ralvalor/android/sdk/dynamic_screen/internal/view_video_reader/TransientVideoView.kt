package com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import videoreader.VideoDimensChangeEvent
import videoreader.VideoDimensChangeListener
import java.io.IOException

/**
 * Plays a video on a TextureView with the API of a VideoView. The player only lives while the
 * surface exists: it is opened when both the surface and a path are known, and released with the
 * surface.
 */
class TransientVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextureView(context, attrs, defStyleAttr), TextureView.SurfaceTextureListener {

    private var mediaPlayer: MediaPlayer? = null
    private var surface: Surface? = null
    private var uri: Uri? = null
    private var prepared = false
    private var startWhenPrepared = false
    private var looping = false

    private var onPreparedListener: MediaPlayer.OnPreparedListener? = null
    private var onErrorListener: MediaPlayer.OnErrorListener? = null
    private var onCompletionListener: MediaPlayer.OnCompletionListener? = null
    private var videoDimensChangeListener: VideoDimensChangeListener? = null

    var videoWidth: Int = 0
        private set
    var videoHeight: Int = 0
        private set

    init {
        surfaceTextureListener = this
    }

    fun setVideoPath(path: String) {
        uri = Uri.parse(path)
        openVideo()
    }

    fun setOnPreparedListener(listener: MediaPlayer.OnPreparedListener?) {
        onPreparedListener = listener
    }

    fun setOnErrorListener(listener: MediaPlayer.OnErrorListener?) {
        onErrorListener = listener
    }

    fun setOnCompletionListener(listener: MediaPlayer.OnCompletionListener?) {
        onCompletionListener = listener
    }

    fun setVideoDimensChangeListener(listener: VideoDimensChangeListener?) {
        videoDimensChangeListener = listener
    }

    fun setLooping(loop: Boolean) {
        looping = loop
        mediaPlayer?.isLooping = loop
    }

    fun start() {
        val player = mediaPlayer
        if (player != null && prepared) {
            player.start()
        } else {
            startWhenPrepared = true
        }
    }

    fun pause() {
        startWhenPrepared = false
        val player = mediaPlayer
        if (player != null && prepared && player.isPlaying) {
            player.pause()
        }
    }

    private fun openVideo() {
        val uri = uri ?: return
        val surface = surface ?: return
        release()
        val player = MediaPlayer()
        mediaPlayer = player
        player.setOnPreparedListener { mp ->
            prepared = true
            onVideoSizeChanged(mp.videoWidth, mp.videoHeight)
            onPreparedListener?.onPrepared(mp)
            if (startWhenPrepared) {
                startWhenPrepared = false
                mp.start()
            }
        }
        player.setOnVideoSizeChangedListener { _, width, height -> onVideoSizeChanged(width, height) }
        player.setOnErrorListener { mp, what, extra ->
            prepared = false
            onErrorListener?.onError(mp, what, extra) ?: false
        }
        player.setOnCompletionListener { mp -> onCompletionListener?.onCompletion(mp) }
        try {
            player.setDataSource(context, uri)
            player.setSurface(surface)
            player.isLooping = looping
            player.prepareAsync()
        } catch (e: IOException) {
            onErrorListener?.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO)
        } catch (e: IllegalArgumentException) {
            onErrorListener?.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO)
        }
    }

    private fun onVideoSizeChanged(width: Int, height: Int) {
        if (width == videoWidth && height == videoHeight) {
            return
        }
        videoWidth = width
        videoHeight = height
        videoDimensChangeListener?.onVideoDimensChanged(VideoDimensChangeEvent(width, height))
    }

    private fun release() {
        mediaPlayer?.let {
            it.reset()
            it.release()
        }
        mediaPlayer = null
        prepared = false
    }

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        surface = Surface(surfaceTexture)
        openVideo()
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        release()
        surface?.release()
        surface = null
        return true
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
    }
}
