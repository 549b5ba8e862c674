package com.ralvalor.android.sdk.dynamic_screen.view

import attrs.StyleableAttributes
import audiofocus.DefaultAudioFocusManager
import java.util.Objects as NullChecks
import videoreader.AudioFocusManager
import videoreader.VideoDimensChangeEvent
import videoreader.VideoDimensChangeListener
import videoreader.VideoViewHolder
import android.content.Context
import android.content.res.TypedArray
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.Keep
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader.TransientVideoView
import sollevik.graph.AppInstance

/**
 * Video player view keeping a width/height ratio, with an optional placeholder shown until the
 * video starts.
 */
@Keep
class SolleVikVideoReaderView : FrameLayout {

  /**
   * Keep public attributes values.
   *
   * @property sourceUri the uri of the video
   * @property sourceId the id of the video
   * @property sourcePlaceholderResId resource of the drawable used as placeholder
   * @property ratioWidth width for the ratio, combination with ratioHeight
   * @property ratioHeight height for the ratio, combination with ratioWidth
   * @property ratioReference which method to use to obtain the ratio
   * @property videoLooping determines when the end of the video is reached for the video to be looping or not
   */
  class Attributes(
    internal val sourceUri: String?,
    internal val sourceId: Int,
    internal val sourcePlaceholderResId: Int,
    internal val ratioWidth: Float,
    internal val ratioHeight: Float,
    internal val ratioReference: RatioReference,
    internal val videoLooping: Boolean,
    internal val requestAudioFocus: Boolean,
  ) {
    /**
     * A uri and a resource id are mutually exclusive. A violation throws IllegalArgumentException
     * when the instance is built.
     */
    init {
      assertSourceCoherence(sourceUri, sourceId)
      NullChecks.requireNonNull(ratioReference)
    }

    companion object {
      /**
       * This is the same "no resource" sentinel as the literal -1 used for resource ids in this
       * file.
       */
      private const val UNDEFINED_SOURCE_ID = -1
    }
  }

  interface PrepareListener {
    /**
     * The video asynchronous preparation is being done.
     *
     * @param videoUri the current uri of the video
     */
    fun onPrepare(videoUri: String)

    /**
     * The video asynchronous preparation has succeeded.
     *
     * @param videoUri the current uri of the video
     */
    fun onPrepareSucceeded(videoUri: String)

    /**
     * The video asynchronous preparation has failed.
     *
     * @param videoUri the current uri of the video
     */
    fun onPrepareFailed(
      videoUri: String,
      what: Int,
      extra: Int
    )
  }

  /**
   * This is the default listener, so the prepare callbacks can always be invoked unconditionally.
   */
  class NoOpPrepareListener : PrepareListener {
    override fun onPrepare(videoUri: String) { /* do nothing */ }

    override fun onPrepareSucceeded(videoUri: String) { /* do nothing */ }

    override fun onPrepareFailed(
      videoUri: String,
      what: Int,
      extra: Int
    ) {
      /* do nothing */
    }
  }

  /**
   * This selects which parent dimension drives the measured size in onMeasure. The other dimension
   * is derived from ratioWidth/ratioHeight.
   */
  enum class RatioReference {
    PARENT_WIDTH,
    PARENT_HEIGHT,
    MIN_PARENT_WIDTH_PARENT_HEIGHT,
    MAX_PARENT_WIDTH_PARENT_HEIGHT,
  }

  /**
   * NOT_PREPARED moves to PREPARING in prepare(), then to PREPARED in the prepared callback. An
   * error sets it back to NOT_PREPARED.
   */
  enum class PreparationStatus {
    NOT_PREPARED,
    PREPARING,
    PREPARED
  }

  private val videoViewHolder = VideoViewHolder()
  private val audioFocusManager: AudioFocusManager = DefaultAudioFocusManager(context, 2)
  /**
   * startVideo defers playback until this is PREPARED.
   */
  private var preparationStatus = PreparationStatus.NOT_PREPARED

  /**
   * This is assigned only outside edit mode, in buildView.
   */
  private lateinit var placeholder: ImageView
  private var sourceUri: String? = null
  /**
   * This is set when startVideo is called before preparation, and cleared by pauseVideo or by an
   * actual start.
   */
  private var startWhenPrepared = false

  private var ratioWidth: Float = 0f
  private var ratioHeight: Float = 0f
  private var ratioReference: RatioReference = RatioReference.MAX_PARENT_WIDTH_PARENT_HEIGHT
  private var videoLooping: Boolean = false
  private var requestAudioFocus: Boolean = true
  private val layoutParamsDimens: PointF = PointF()

  private lateinit var attributes: Attributes
  private var onCompletionListeners: MutableList<MediaPlayer.OnCompletionListener> = mutableListOf()
  private var prepareListener: PrepareListener = NoOpPrepareListener()

  constructor(context: Context) : super(context) {
    buildView(context, attributeSet = null, defStyleAttr = 0)
  }

  constructor(
    context: Context,
    attributeSet: AttributeSet?
  ) : super(context, attributeSet) {
    buildView(context, attributeSet, defStyleAttr = 0)
  }

  constructor(
    context: Context,
    attributeSet: AttributeSet?,
    defStyleAttr: Int
  ) : super(context, attributeSet, defStyleAttr) {
    buildView(context, attributeSet, defStyleAttr)
  }

  private fun buildView(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) {
    // Attributes are read before the edit-mode return, so the ratio fields used by onMeasure are
    // also set in layout previews.
    attributes = extractAttributes(context, attributeSet, defStyleAttr)

    if (isInEditMode) {
      return
    }

    View.inflate(context, R.layout.ds_view_video_reader, this)
    placeholder = findViewById(R.id.ds_video_reader_placeholder)

    val sourceUri = attributes.sourceUri
    val sourceId = attributes.sourceId

    // Throws IllegalArgumentException when both a uri and a resource id are given.
    assertSourceCoherence(sourceUri, sourceId)

    if (sourceUri != null) {
      this.sourceUri = sourceUri
    } else if (sourceId != -1) {
      this.sourceUri =
          "android.resource://" + context.applicationContext.packageName + "/" + sourceId
    }

    setSourcePlaceHolder(attributes.sourcePlaceholderResId)
    setupContentView()
  }

  private fun setupContentView() {
    val transientVideoView = findViewById<TransientVideoView>(R.id.ds_video_reader_content)

    if (transientVideoView is TransientVideoView) {
      videoViewHolder.transientVideoView = transientVideoView
      videoViewHolder.videoView = null
      // Forward the dimension changes to the listener currently registered on the holder
      transientVideoView.setVideoDimensChangeListener {
        videoViewHolder.dimensChangeListener?.onVideoDimensChanged(it)
      }
    }
  }

  private fun updateTextureViewSize() {
    val viewWidth: Int = width
    val viewHeight: Int = height

    val videoHolder: View = videoViewHolder.videoView ?: videoViewHolder.transientVideoView ?: return
    // The media player's size is preferred, and the transient view's reported size is the
    // fallback.
    val videoWidth = videoViewHolder.mediaPlayer?.videoWidth
        ?: videoViewHolder.transientVideoView?.videoWidth ?: 0
    val videoHeight = videoViewHolder.mediaPlayer?.videoHeight
      ?: videoViewHolder.transientVideoView?.videoHeight ?: 0

    val viewWidthFloat = viewWidth.toFloat()
    val viewHeightFloat = viewHeight.toFloat()
    val videoWidthFloat = videoWidth.toFloat()
    val videoHeightFloat = videoHeight.toFloat()

    // If any size is still unknown (zero), the layout params become 0x0, which keeps the video
    // invisible until real dimensions are reported.
    if (viewWidthFloat <= 0f || viewHeightFloat <= 0f || videoWidthFloat <= 0f || videoHeightFloat <= 0f) {
      this.layoutParamsDimens.x = 0f
      this.layoutParamsDimens.y = 0f
    } else {
      val scaleX = viewWidthFloat / videoWidthFloat
      val scaleY = viewHeightFloat / videoHeightFloat

      // Rescales the video to cover the view while keeping its aspect ratio, letting the overflow
      // extend past the edges. For example, a 1920x1080 video in a 500x1000 view gives scaleX
      // 0.26, so the height would be 281, which is below 1000. The size then becomes 1777x1000,
      // centered. If the scales are equal, the view size is used directly.
      when ((scaleX != 1.0f || scaleY != 1.0f) && scaleX != scaleY) {
        true -> {
          // Fit the view width first, then fill the view height when the scaled video is too short
          this.layoutParamsDimens.x = viewWidthFloat
          this.layoutParamsDimens.y = videoHeightFloat * scaleX
          if (this.layoutParamsDimens.y < viewHeight) {
            this.layoutParamsDimens.x = videoWidthFloat * scaleY
            this.layoutParamsDimens.y = viewHeightFloat
          }
        }
        false -> {
          this.layoutParamsDimens.x = viewWidthFloat
          this.layoutParamsDimens.y = viewHeightFloat
        }
      }
    }

    videoHolder.layoutParams = FrameLayout.LayoutParams(this.layoutParamsDimens.x.toInt(), this.layoutParamsDimens.y.toInt(), Gravity.CENTER)
  }

  private fun extractAttributes(
    context: Context,
    attributeSet: AttributeSet?,
    defStyleAttr: Int
  ): Attributes {
    val attributes: TypedArray =
      context.obtainStyledAttributes(attributeSet,
        StyleableAttributes.videoReaderAttrs, defStyleAttr, 0)

    val sourceUri: String? = attributes.getString(8)
    val sourceId = attributes.getResourceId(6, -1)
    val sourcePlaceholderId = attributes.getResourceId(7, -1)
    this.ratioWidth = attributes.getFloat(3, 1.0f)
    this.ratioHeight = attributes.getFloat(1, 1.0f)

    // Set the ratio width reference here as it may be overridden by the ratioReference attribute
    setRatioWidthReference(attributes.getBoolean(4, true))

    // This runs after the boolean attribute above, unless only the boolean is set. Its default of 4
    // maps to MIN_PARENT_WIDTH_PARENT_HEIGHT, and any value outside 1..4 throws.
    if (attributes.hasValue(2) || !attributes.hasValue(4)) {
      setRatioReference(attributes.getInt(2, 4))
    }

    this.videoLooping = attributes.getBoolean(0, true)

    // The fallback is the field's initial value (true), because property initializers have already
    // run when the constructor body calls this.
    this.requestAudioFocus = attributes.getBoolean(5, requestAudioFocus)

    // The TypedArray must not be read after recycle(), so every value is copied out first.
    attributes.recycle()

    return Attributes(
        sourceUri,
        sourceId,
        sourcePlaceholderId,
        ratioWidth,
      ratioHeight,
        this.ratioReference,
        videoLooping,
        requestAudioFocus
    )
  }

  public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val widthSize = MeasureSpec.getSize(widthMeasureSpec)
    val heightSize = MeasureSpec.getSize(heightMeasureSpec)

    // Depending on how we want to use the video view in our layouts, we want our ratio reference to change
    val height: Int
    val width: Int
    // Every branch forces EXACTLY specs built from the parent size, whatever the incoming spec
    // mode was. For example, PARENT_WIDTH with a 16:9 ratio and widthSize 1080 gives a height of
    // 607 (607.5 truncated).
    when (ratioReference) {
      RatioReference.PARENT_HEIGHT -> {
        val ratio = ratioWidth / ratioHeight
        height = heightSize
        width = (height * ratio).toInt()
        super.onMeasure(
          MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
      }
      RatioReference.PARENT_WIDTH -> {
        val ratio = ratioHeight / ratioWidth
        width = widthSize
        height = (width * ratio).toInt()
        super.onMeasure(
          MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
      }
      // The height drives the size when the parent is at least as wide as it is tall, so the
      // smaller parent dimension is the reference.
      RatioReference.MIN_PARENT_WIDTH_PARENT_HEIGHT -> {
        if (widthSize >= heightSize) {
          val ratio = ratioWidth / ratioHeight
          height = heightSize
          width = (height * ratio).toInt()
          super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
          )
        } else {
          val ratio = ratioHeight / ratioWidth
          width = widthSize
          height = (width * ratio).toInt()
          super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
          )
        }
      }
      // The height drives the size when the parent is at most as wide as it is tall, so the larger
      // parent dimension is the reference.
      RatioReference.MAX_PARENT_WIDTH_PARENT_HEIGHT -> {
        if (widthSize <= heightSize) {
          val ratio = ratioWidth / ratioHeight
          height = heightSize
          width = (height * ratio).toInt()
          super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
          )
        } else {
          val ratio = ratioHeight / ratioWidth
          width = widthSize
          height = (width * ratio).toInt()
          super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
          )
        }
      }
    }
  }

  /**
   * Add a complete listener to the video.
   *
   * @param listener [MediaPlayer.OnCompletionListener] to listen for the end of a video
   */
  fun addOnCompletionListener(listener: MediaPlayer.OnCompletionListener) {
    NullChecks.requireNonNull(listener)
    // Adding a listener twice has no effect, so it is notified once per completion.
    if (!onCompletionListeners.contains(listener)) {
      onCompletionListeners.add(listener)
    }
  }

  /**
   * Remove a complete listener that was set previously.
   *
   * @param listener [MediaPlayer.OnCompletionListener] to listen for the end of a video
   */
  fun removeOnCompletionListener(listener: MediaPlayer.OnCompletionListener) {
    onCompletionListeners.remove(listener)
  }

  /**
   * Set a prepare listener on the video.
   *
   * @param listener [PrepareListener] to listen for video preparation
   */
  fun setPrepareListener(
    listener: PrepareListener?
  ) {
    // Null is replaced by a no-op listener, so the callbacks never need a null check.
    this.prepareListener = listener ?: NoOpPrepareListener()
  }

  /**
   * Set the video height for the ratio.
   *
   * This value needs to be associated with [ratioWidth].
   *
   * @param videoHeight video height for the ratio
   */
  fun setRatioHeight(videoHeight: Float) {
    this.ratioHeight = videoHeight
  }

  /**
   * Set the video width for the ratio.
   *
   * This value needs to be associated with [ratioHeight].
   *
   * @param videoWidth video width for the ratio
   */
  fun setRatioWidth(videoWidth: Float) {
    this.ratioWidth = videoWidth
  }

  /**
   * Set if the ratio reference of the video view must be base on the `width` or `height`. When it
   * is `width`:
   *
   * ratio = ratioHeight / ratioWidth;
   * width = maxWidth;
   * height = (width * ratio) as Int;
   *
   * When it is `height`:
   *
   * ratio = ratioWidth / ratioHeight;
   * height = maxHeight;
   * width = (height * ratio) as Int;
   *
   * @param ratioWidth true for ratio reference to be based on `width`, false for it to be based on
   * `height`
   */
  fun setRatioWidthReference(ratioWidth: Boolean) {
    // This is overwritten by any later setRatioReference call.
    ratioReference = when (ratioWidth) {
      true -> RatioReference.PARENT_WIDTH
      else -> RatioReference.PARENT_HEIGHT
    }
  }

  /**
   * Set the ratio reference of the video view from its attribute enum value (1 to 4).
   *
   * @param ratioReferenceAttrEnum attribute enum value of the ratio reference
   */
  fun setRatioReference(ratioReferenceAttrEnum: Int) {
    // These are the attribute enum values. Note that 3 maps to MAX and 4 maps to MIN.
    ratioReference = when (ratioReferenceAttrEnum) {
      1 -> RatioReference.PARENT_WIDTH
      2 -> RatioReference.PARENT_HEIGHT
      3 -> RatioReference.MAX_PARENT_WIDTH_PARENT_HEIGHT
      4 -> RatioReference.MIN_PARENT_WIDTH_PARENT_HEIGHT
      else ->
          throw IllegalArgumentException(
              "Not supported ratioReferenceAttrEnum: $ratioReferenceAttrEnum")
    }
  }

  /**
   * Set the ratio reference of the video view from its attribute value, either the enum number or
   * its name.
   *
   * @param ratioReference attribute value of the ratio reference
   */
  fun setRatioReference(ratioReference: String) {
    this.ratioReference =
        when (ratioReference) {
          "1", "parent_width" -> RatioReference.PARENT_WIDTH
          "2", "parent_height" -> RatioReference.PARENT_HEIGHT
          "3", "min_parent_width_parent_height" -> RatioReference.MAX_PARENT_WIDTH_PARENT_HEIGHT
          "4", "max_parent_width_parent_height" -> RatioReference.MIN_PARENT_WIDTH_PARENT_HEIGHT
          else ->
              throw IllegalArgumentException(
                  "Not supported ratioReferenceAttrEnum: $ratioReference")
        }
  }

  /**
   * Set the video id (`raw/{video}`).
   *
   * @param videoId video's resource id
   */
  fun setSourceId(videoId: Int) {
    // This only changes the source, and it takes effect on the next prepare() call.
    sourceUri = "android.resource://" + context.applicationContext.packageName + "/" + videoId
  }

  /**
   * Set the video uri. The uri can be a file uri, an http uri, etc.
   *
   * @param videoUri absolute url of the video
   */
  fun setSourceUri(videoUri: String) {
    // This takes effect on the next prepare() call.
    sourceUri = videoUri
  }

  /**
   * Set a custom drawable as placeholder for the image, default is none.
   *
   * @param drawable drawable that will be used as a placeholder for the image. If null, will remove
   * the placeholder
   */
  fun setSourcePlaceHolder(drawable: Drawable?) {
    if (drawable != null) {
      placeholder.visibility = VISIBLE
      if (isInEditMode) {
        placeholder.setImageDrawable(drawable)
      } else {
        val imageLoader = AppInstance.instance!!.imageLoader
        imageLoader.clearImage(placeholder)
        placeholder.setImageDrawable(drawable)
      }
    } else {
      val imageLoader = AppInstance.instance!!.imageLoader
      imageLoader.clearImage(placeholder)
      placeholder.visibility = GONE
    }
  }

  /**
   * Set a custom drawable as placeholder for the image, default is none.
   *
   * @param drawableResId The resource identifier of the drawable. If -1, will remove the
   * placeholder
   */
  fun setSourcePlaceHolder(drawableResId: Int) {
    // -1 is the "no placeholder" sentinel, which matches the attribute default used in
    // extractAttributes.
    if (drawableResId != -1) {
      placeholder.visibility = VISIBLE
      if (isInEditMode) {
        placeholder.setImageResource(drawableResId)
      } else {
        AppInstance.instance!!.imageLoader.loadResource(drawableResId, placeholder)
      }
    } else {
      placeholder.visibility = GONE
    }
  }

  /**
   * Change if the video view must loop. It can be changed at runtime and will take effect directly.
   */
  fun setVideoLooping(loop: Boolean) {
    if (loop == videoLooping) {
      return
    }
    videoLooping = loop
    // Before preparation, only the field changes, and the prepared callback applies it to the
    // player.
    if (preparationStatus == PreparationStatus.PREPARED) {
      val mediaPlayer = videoViewHolder.mediaPlayer
      if (mediaPlayer != null) {
        mediaPlayer.isLooping = loop
      } else {
        videoViewHolder.transientVideoView?.setLooping(loop)
      }
    }
  }

  /**
   * Change if the video view must request audio focus. It can be changed at runtime and will take effect directly.
   */
  fun setVideoRequestAudioFocus(request: Boolean) {
    if (request == requestAudioFocus) {
      return
    }
    requestAudioFocus = request

    // Focus is requested or abandoned immediately, whether or not a video is playing.
    when (request) {
      true -> ((audioFocusManager as DefaultAudioFocusManager).audioManager as AudioManager)
          .requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
      else -> ((audioFocusManager as DefaultAudioFocusManager).audioManager as AudioManager)
          .abandonAudioFocus(null)
    }
  }

  /**
   * Pause the video. The video needs to be prepared before otherwise the pause action will be
   * lost.
   */
  fun pauseVideo() {
    // cancel any startWhenPrepared
    startWhenPrepared = false

    videoViewHolder.videoView?.let { videoView ->
      if (videoViewHolder.transientVideoView == null) {
        videoView.pause()
      }
    } ?: videoViewHolder.transientVideoView?.pause()

    ((audioFocusManager as DefaultAudioFocusManager).audioManager as AudioManager).abandonAudioFocus(null)
  }

  /**
   * Start the video. The video needs to be prepared before otherwise it will automatically start
   * the video once it has been prepared.
   */
  fun startVideo() {
    // Before preparation this only records the request, and it runs again from the prepared
    // callback.
    if (preparationStatus != PreparationStatus.PREPARED) {
      startWhenPrepared = true
      return
    }
    // cancel any startWhenPrepared
    startWhenPrepared = false

    if (requestAudioFocus) {
      ((audioFocusManager as DefaultAudioFocusManager).audioManager as AudioManager)
          .requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
    }
    videoViewHolder.videoView?.let { videoView ->
      if (videoViewHolder.transientVideoView == null) {
        videoView.start()
      }
    } ?: videoViewHolder.transientVideoView?.start()

    // The placeholder is hidden only once playback has really been started.
    placeholder.visibility = View.GONE
  }

  /** Call this method to prepare the [SolleVikVideoReaderView]. */
  fun prepare() {
    // Without a uri or resource id, this returns without touching the status or the listeners.
    val uri: String = sourceUri
        ?: // if you want to use the videoId, please set it before!
        return

    // The status is set before the path is given to the view, so startVideo calls made from now on
    // are deferred until the prepared callback.
    preparationStatus = PreparationStatus.PREPARING
    prepareListener.onPrepare(uri)

    // setupContentView leaves videoView null, so this call reaches transientVideoView.
    videoViewHolder.videoView?.let { videoView ->
      if (videoViewHolder.transientVideoView == null) {
        videoView.setVideoPath(uri)
      }
    } ?: videoViewHolder.transientVideoView?.setVideoPath(uri)

    val preparedListener =
        MediaPlayer.OnPreparedListener {
          preparationStatus = PreparationStatus.PREPARED
          prepareListener.onPrepareSucceeded(uri)

          // Looping is applied here because setVideoLooping only touches the player once the video
          // is PREPARED.
          it.isLooping = videoLooping
          if (startWhenPrepared) {
            // This is the deferred start requested while the video was not yet prepared.
            // startVideo now passes its PREPARED check and clears the flag.
            startVideo()
          }
        }
    videoViewHolder.videoView?.let { videoView ->
      if (videoViewHolder.transientVideoView == null) {
        videoView.setOnPreparedListener(preparedListener)
      }
    } ?: videoViewHolder.transientVideoView?.setOnPreparedListener(preparedListener)

    val onErrorListener =
        MediaPlayer.OnErrorListener { _, what, extra ->
          preparationStatus = PreparationStatus.NOT_PREPARED
          prepareListener.onPrepareFailed(uri, what, extra)

          ((audioFocusManager as DefaultAudioFocusManager).audioManager as AudioManager)
              .abandonAudioFocus(null)
          // Returning true marks the error as handled, so MediaPlayer does not go on to call the
          // completion listener.
          true
        }
    videoViewHolder.videoView?.apply {
      if (videoViewHolder.transientVideoView == null) {
        setOnErrorListener(onErrorListener)
      }
    } ?: videoViewHolder.transientVideoView?.setOnErrorListener(onErrorListener)

    // Set here, so dimension changes that arrive before prepare() reach the forwarding lambda with
    // a null listener and are dropped.
    videoViewHolder.dimensChangeListener = object : VideoDimensChangeListener {
      override fun onVideoDimensChanged(event: VideoDimensChangeEvent) {
        updateTextureViewSize()
      }
    }

    val internalOnCompletionListener =
        MediaPlayer.OnCompletionListener {
          // Listeners are notified in the order they were added.
          onCompletionListeners.forEach { listener -> listener.onCompletion(it) }
        }
    videoViewHolder.videoView?.let { videoView ->
      if (videoViewHolder.transientVideoView == null) {
        videoView.setOnCompletionListener(internalOnCompletionListener)
      }
    } ?: this.videoViewHolder.transientVideoView?.setOnCompletionListener(
      internalOnCompletionListener
    )
  }

  companion object {
    private fun assertSourceCoherence(
      sourceUri: String?,
      sourceId: Int
    ) {
      require(
        sourceUri == null ||
          sourceId == -1) {
            "Do not use the sourceUri and sourceId at the same time"
          }
    }

    /**
     * These are the attribute names as plain strings.
     */
    const val ds_videoReaderSrcUri: String = "ds_videoReaderSrcUri"
    const val ds_videoReaderSrcId: String = "ds_videoReaderSrcId"
    const val ds_videoReaderSrcPlaceholder: String = "ds_videoReaderSrcPlaceholder"
    const val ds_videoReaderRatioWidth: String = "ds_videoReaderRatioWidth"
    const val ds_videoReaderRatioHeight: String = "ds_videoReaderRatioHeight"
    const val ds_videoReaderRatioWidthReference: String = "ds_videoReaderRatioWidthReference"
    const val ds_videoReaderRatioReference: String = "ds_videoReaderRatioReference"
    const val ds_videoReaderLooping: String = "ds_videoReaderLooping"
    const val ds_videoReaderRequestAudioFocus: String = "ds_videoReaderRequestAudioFocus"
  }
}
