// Pasted library internals moved aside from FactoryDispatcher: out of the build (see README).
package app.auth

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorSpace
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import app.crash.CrashShieldState
import app.image.cache.ImageCache
import app.image.decode.BitmapConstants
import app.image.decode.DecodeRequest
import app.image.decode.DecodedImage
import app.image.decode.ExifInputStream
import app.image.decode.Orientation
import app.image.exif.ExifReader
import app.image.loading.ImageKeys
import app.image.loading.ImageSizeKeys
import app.image.request.DefaultImageLoader
import app.image.request.ImageLoader
import app.image.request.ImageRequestHelper
import app.image.size.Precision
import app.image.size.Scale
import ui.sizing.Size2
import app.io.ForwardingSource
import app.io.SourceInputStream
import app.io.buffer.Tasks2
import app.support.BitmapOptions
import tasks.ExceptionCapturingSource
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * source is cast according to kind: kind 14 needs a DecodeRequest and kind 22 a
 * DefaultImageLoader, and a mismatched pair fails with ClassCastException. Any other kind returns
 * null without touching source.
 */
class FactoryDispatcherLibraryCopies(val source: Any, val kind: Int) {

    fun invoke(): Any? {
        return when (kind) {
            // The steps run in a fixed order: bounds pass, EXIF read, option setup, full decode,
            // then any flip or rotation. Each step relies on values that the step before it left
            // in options.
            14 -> {
                // Initialize the decoding process.
                val options = BitmapFactory.Options()
                val decodeRequest = source as DecodeRequest
                val exceptionCapturingSource =
                    ExceptionCapturingSource(decodeRequest.sourceHolder.openSource())
                // The bounds pass, the EXIF read and the full decode all read through this one
                // countingSource. Only the final decode closes it, through use.
                val countingSource = Tasks2.source(exceptionCapturingSource)
                // A bounds-only pass fills outWidth, outHeight, outMimeType and, on API 26 and up,
                // outConfig without allocating pixels. Every later step reads these values.
                options.inJustDecodeBounds = true
                // The return value is dropped because a bounds-only decode yields no bitmap.
                BitmapFactory.decodeStream(
                    SourceInputStream(
                        Tasks2.source(
                            ForwardingSource(
                                countingSource
                            )
                        ),
                        1
                    ),
                    null,
                    options
                )
                // BitmapFactory returns null rather than throwing when a read fails. A failure
                // recorded by exceptionCapturingSource is rethrown here so it is not mistaken for
                // bad image data. The same check follows the EXIF read and the full decode.
                exceptionCapturingSource.exception?.let { throw it }
                // This must be cleared before the full decode, or that decode would again read
                // only bounds and return no bitmap.
                options.inJustDecodeBounds = false

                // Read the EXIF data.
                val paint = BitmapConstants.DEFAULT_PAINT
                // BitmapFactory leaves this null when the bounds pass could not tell the format,
                // and it is handed to isSupported as is.
                val mimeType = options.outMimeType
                // Only MIME types accepted by formatChecker get an EXIF read. All others are
                // treated as unrotated and unmirrored.
                val exif = if (decodeRequest.formatChecker.isSupported(mimeType)) {
                    val exifReader = ExifReader(
                        ExifInputStream(
                            SourceInputStream(
                                Tasks2.source(
                                    ForwardingSource(
                                        countingSource
                                    )
                                ),
                                1
                            )
                        )
                    )
                    // EXIF orientation values 2, 4, 5 and 7 are mirrored.
                    val exifData = exifReader.getOrientation()
                    val mirrored = exifData == 2 || exifData == 7 || exifData == 4 || exifData == 5
                    // Tag 3 is 180, 6 is 90 and 8 is 270. Tag 4 is a flip plus 180, 7 is a flip
                    // plus 90 and 5 is a flip plus 270. Tag 2 is a flip alone, and 1 or any other
                    // value means no rotation.
                    val rotationDegrees = when (exifReader.getOrientation()) {
                        3, 4 -> 180
                        5, 8 -> 270
                        6, 7 -> 90
                        else -> 0
                    }
                    Orientation(mirrored, rotationDegrees)
                } else {
                    Orientation.NONE
                }
                exceptionCapturingSource.exception?.let { throw it }

                // Decode the input stream.
                options.inMutable = false
                // Read once here and used by both API 26 checks below.
                val sdkInt = Build.VERSION.SDK_INT
                val imageRequest = decodeRequest.imageRequest
                // ColorSpace in BitmapFactory.Options exists only from API 26.
                if (sdkInt >= 26) {
                    // Only a non-null COLOR_SPACE extra is applied. Without one, options keeps
                    // BitmapFactory's default.
                    if (ImageRequestHelper.getExtra(imageRequest, ImageKeys.COLOR_SPACE) as ColorSpace? != null) {
                        BitmapOptions.setColorSpace(
                            options,
                            ImageRequestHelper.getExtra(imageRequest, ImageKeys.COLOR_SPACE) as ColorSpace
                        )
                    }
                }
                // The extra is cast to a non-null Boolean, so the request has to carry
                // PREMULTIPLIED_ALPHA.
                options.inPremultiplied =
                    ImageRequestHelper.getExtra(imageRequest, ImageKeys.PREMULTIPLIED_ALPHA) as Boolean
                // Null here means the request set no BITMAP_CONFIG extra.
                var config = ImageRequestHelper.getExtra(imageRequest, ImageKeys.BITMAP_CONFIG) as Bitmap.Config?
                if ((exif.mirrored || exif.rotationDegrees > 0) &&
                    (config == null || CrashShieldState.isUnsupportedConfig(config))
                ) {
                    // Rotation and mirroring redraw the bitmap through a Canvas below. For that
                    // reason, a null config or one flagged by CrashShieldState.isUnsupportedConfig
                    // is replaced by ARGB_8888.
                    config = Bitmap.Config.ARGB_8888
                }
                // This runs after the ARGB_8888 fallback, so a rotated JPEG may still decode as
                // RGB_565. JPEG carries no alpha, so that channel is not lost.
                if (ImageRequestHelper.getExtra(imageRequest, ImageKeys.ALLOW_RGB_565) as Boolean &&
                    config == Bitmap.Config.ARGB_8888 && options.outMimeType == "image/jpeg"
                ) {
                    // As an example, an unrotated JPEG with ARGB_8888 requested and ALLOW_RGB_565
                    // true decodes as RGB_565, while a PNG under the same request stays ARGB_8888.
                    config = Bitmap.Config.RGB_565
                }
                // On API 26 and up, an RGBA_F16 source keeps F16 unless HARDWARE was requested.
                // Otherwise the chosen config is used, and it may be null.
                options.inPreferredConfig =
                    if (sdkInt >= 26 && options.outConfig == Bitmap.Config.RGBA_F16 && config != Bitmap.Config.HARDWARE) {
                        // options.outConfig is read only on API 26 and up, because the && stops at
                        // the sdkInt test first.
                        Bitmap.Config.RGBA_F16
                    } else {
                        config
                    }

                // Both values come from the bounds pass and describe the stored image before any
                // rotation.
                val srcWidth = options.outWidth
                val srcHeight = options.outHeight
                // outWidth and outHeight are -1 when the bounds pass could not read the header.
                if (srcWidth > 0 && srcHeight > 0) {
                    val destWidth: Int
                    val destHeight: Int
                    // A rotation of 90 or 270 swaps the sides, so the target is computed against
                    // the image as it will be shown, not as it is stored.
                    if (exif.rotationDegrees == 90 || exif.rotationDegrees == 270) {
                        // As an example, a 4000x3000 image with rotation 90 is measured as
                        // 3000x4000.
                        destWidth = srcHeight
                        destHeight = srcWidth
                    } else {
                        destWidth = srcWidth
                        destHeight = srcHeight
                    }
                    // maxSize may be null and is passed on as is.
                    val maxSize = ImageRequestHelper.getExtra(imageRequest, ImageSizeKeys.MAX_SIZE) as Size2?
                    val scale = imageRequest.scale
                    // Target width and height packed into the high and low 32 bits.
                    val packedSize = com.bumptech.glide.f_2.d(
                        destWidth,
                        destHeight,
                        imageRequest.size,
                        scale,
                        maxSize
                    )
                    // For example, a packed value of (1000L shl 32) or 750 unpacks to 1000 and
                    // 750.
                    val dstWidth = (packedSize shr 32).toInt()
                    val dstHeight = (packedSize and 0xffffffffL).toInt()

                    // Calculate the image's sample size.
                    val widthSample = Integer.highestOneBit(destWidth / dstWidth)
                    // highestOneBit rounds each ratio down to a power of two, the only sample
                    // sizes BitmapFactory uses. As an example, a 4000x3000 source and a 1000x1000
                    // target give 4 and 3, so widthSample is 4 and heightSample is 2. FILL then
                    // takes 2 and FIT takes 4.
                    val heightSample = Integer.highestOneBit(destHeight / dstHeight)
                    // FILL takes the smaller sample so both sides stay at least the target size.
                    // FIT takes the larger so the whole image fits. In the example above, FILL
                    // samples by 2 and FIT samples by 4.
                    var inSampleSize = when (scale) {
                        Scale.FILL -> min(widthSample, heightSample)
                        Scale.FIT -> max(widthSample, heightSample)
                    }
                    // A source smaller than the target makes the integer division 0, and
                    // highestOneBit(0) is 0. As an example, 500x400 into 1000x1000 gives 0 for
                    // both sides, which is raised here to 1, meaning no sampling.
                    if (inSampleSize < 1) {
                        inSampleSize = 1
                    }
                    // BitmapFactory divides each side by this value during the full decode.
                    options.inSampleSize = inSampleSize

                    // Calculate the image's scale.
                    val multiplier = inSampleSize.toDouble()
                    // This is the scale still needed after sampling. Continuing the example, FILL
                    // samples to 2000x1500, which gives 0.5 and 0.667, and it keeps 0.667
                    // (1333x1000). FIT samples to 1000x750, which gives 1.0 and 1.333, and it
                    // keeps 1.0, so no scaling is done.
                    val widthScale = dstWidth / (destWidth / multiplier)
                    // Each side is divided by inSampleSize as a double, so these are the target
                    // over the sampled size. A value above 1.0 means that side is still smaller
                    // than the target.
                    val heightScale = dstHeight / (destHeight / multiplier)
                    // FILL takes the larger ratio so neither side falls below the target, and FIT
                    // takes the smaller so both sides fit.
                    var scaleFactor = when (scale) {
                        Scale.FILL -> max(widthScale, heightScale)
                        Scale.FIT -> min(widthScale, heightScale)
                    }
                    // INEXACT requests never upscale. A source smaller than the target is returned
                    // at its sampled size.
                    if (imageRequest.precision == Precision.INEXACT && scaleFactor > 1.0) {
                        // EXACT requests keep factors above 1.0 and are upscaled in the branch
                        // below.
                        scaleFactor = 1.0
                    }
                    // A factor of exactly 1.0 leaves density scaling off.
                    options.inScaled = scaleFactor != 1.0
                    // BitmapFactory scales by inTargetDensity over inDensity, and both branches
                    // set that ratio to scaleFactor.
                    if (options.inScaled) {
                        if (scaleFactor > 1.0) {
                            // Upscale
                            options.inDensity = (Int.MAX_VALUE / scaleFactor).roundToInt()
                            options.inTargetDensity = Int.MAX_VALUE
                        } else {
                            // Downscale
                            options.inDensity = Int.MAX_VALUE
                            // For example, a factor of 0.5 gives inTargetDensity 1073741824
                            // against an inDensity of 2147483647.
                            options.inTargetDensity = (Int.MAX_VALUE * scaleFactor).roundToInt()
                        }
                    }
                } else {
                    // We were unable to decode the image bounds. Don't sample or scale the image.
                    options.inSampleSize = 1
                    // BitmapFactory.Options starts inScaled as true. Without clearing it, the flag
                    // passed to DecodedImage at the end would report a reduction that never
                    // happened.
                    options.inScaled = false
                }

                // Decode the bitmap.
                val decodedBitmap: Bitmap? = countingSource.use {
                    // use closes countingSource whether decodeStream returns or throws.
                    BitmapFactory.decodeStream(SourceInputStream(it, 1), null, options)
                }

                // Check that the bitmap isn't null.
                exceptionCapturingSource.exception?.let { throw it }
                // Read errors have already been rethrown by this point, so null means the data
                // itself did not decode.
                var bitmap: Bitmap = checkNotNull(decodedBitmap) {
                    "BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the image source (e.g. network, disk, or memory) as it's not encoded as a valid image format."
                }
                // context supplies both the display density below and the resources for the
                // BitmapDrawable.
                val context = imageRequest.context
                // This replaces the density left by the inDensity/inTargetDensity ratio with the
                // display density. Without it, the BitmapDrawable below would rescale the bitmap
                // again instead of drawing it at its pixel size.
                bitmap.density = context.resources.displayMetrics.densityDpi

                // Apply any required transformations
                if (exif.mirrored || exif.rotationDegrees > 0) {
                    // This block is skipped when the orientation is neither mirrored nor rotated,
                    // and the decoded bitmap is then used as is.
                    val inputBitmap = bitmap
                    val matrix = Matrix()
                    val pivotX = inputBitmap.width / 2f
                    val pivotY = inputBitmap.height / 2f
                    // postScale is added before postRotate, so the flip is applied first and the
                    // rotation second, both about the centre.
                    if (exif.mirrored) {
                        // For a flip alone, scaling by -1 about the centre maps the bounds onto
                        // themselves, so mappedBounds stays at 0,0 and no translation follows.
                        matrix.postScale(-1f, 1f, pivotX, pivotY)
                    }
                    if (exif.rotationDegrees > 0) {
                        matrix.postRotate(exif.rotationDegrees.toFloat(), pivotX, pivotY)
                    }

                    // If needed, set the src pixels' top and left coordinates to 0.
                    val mappedBounds = RectF(
                        0f,
                        0f,
                        inputBitmap.width.toFloat(),
                        inputBitmap.height.toFloat()
                    ).apply { matrix.mapRect(this) }
                    // Rotating a non-square bitmap about its centre moves its corner off the
                    // origin. For example, 400x300 rotated 90 degrees about (200, 150) maps to
                    // left 50 and top -50. The matrix is then shifted by (-50, 50) so the image
                    // lands at 0,0 of the 300x400 output.
                    if (mappedBounds.left != 0f || mappedBounds.top != 0f) {
                        matrix.postTranslate(-mappedBounds.left, -mappedBounds.top)
                    }
                    val widthTransformed: Int
                    val heightTransformed: Int
                    // These sizes are those of the decoded bitmap, which already include sampling
                    // and scaling, so the swap matches the mapped bounds.
                    if (exif.rotationDegrees == 90 || exif.rotationDegrees == 270) {
                        widthTransformed = inputBitmap.height
                        heightTransformed = inputBitmap.width
                    } else {
                        widthTransformed = inputBitmap.width
                        heightTransformed = inputBitmap.height
                    }
                    // Bitmap.config can be null, and ARGB_8888 is used in that case.
                    val transformedConfig = inputBitmap.config ?: Bitmap.Config.ARGB_8888
                    // A new bitmap is needed because the output can have its sides swapped
                    // relative to the input.
                    val bitmapTransformed =
                        Bitmap.createBitmap(widthTransformed, heightTransformed, transformedConfig)
                    // paint is the BitmapConstants.DEFAULT_PAINT read before the EXIF step.
                    Canvas(bitmapTransformed).drawBitmap(inputBitmap, matrix, paint)
                    // The input is recycled once it has been drawn. Only bitmapTransformed is used
                    // after this point.
                    inputBitmap.recycle()
                    bitmap = bitmapTransformed
                }
                // The flag is true whenever the result is below full source resolution, whether
                // sampled or scaled.
                DecodedImage(
                    ImageRequestHelper.wrap(BitmapDrawable(context.resources, bitmap)),
                    options.inSampleSize > 1 || options.inScaled
                )
            }
            // Kind 22 only reads the loader's memory cache. The casts fail unless source is a
            // DefaultImageLoader and the cache value is an ImageCache.
            22 -> ((source as ImageLoader) as DefaultImageLoader).config.memoryCache.value as ImageCache
            else -> null
        }
    }
}
