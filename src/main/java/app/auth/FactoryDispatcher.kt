package app.auth

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorSpace
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.MutableLiveData as F
import app.alpha.AlphaController
import app.args.SignInArgs
import app.prilatix.PrilaTixPresenter
import app.cache.ItemClickBinder
import app.childhood.tips.TipsPresenter
import app.childprofile.AddChildProfilePresenter
import app.childprofile.avatar.ChildProfileViewModel
import app.childprofile.avatar.ChooseAvatarDependencies
import app.childprofile.avatar.ChooseAvatarPresenter
import app.childprofile.provider.ChildProfileProviderFactory
import app.meldetro.adapter.MultiTypeHandler
import app.meldetro.adapter.SerieSelectionPresenter2
import meldetro.seasonselection.SeasonSelectionPresenter
import meldetro.selection.EpisodeSelectionPresenter
import androidx.core.content.ContextCompat as PermissionChecker
import app.crash.CrashShieldState
import app.di.ServiceContainer
import app.dialog.DialogBuilder
import images.ContentImageDownloader
import app.feed.EditChildProfilePresenter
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
import app.library.seriedetails.SerieDetailsPresenter
import app.pager3.Content
import app.pager3.ContentDownloadManager
import app.pager3.ContentType
import app.pager3.DownloadStatus
import app.params.ParamsBuilder
import app.parentzone.access.ParentZoneAccessNavigator
import app.parentzone.access.ParentZoneAccessPresenter
import app.parentzone.home.HomeFeedManager
import app.parentzone.library.LibraryController
import app.parentzone.library.LibraryScopes
import app.parentzone.sync.SyncController
import app.profile.AgeCalculator
import app.profile.ChildProfile
import app.profile.CalendarDelegate as EventRelay
import app.search.SearchController
import app.search.SearchRepositoryHolder
import app.season.presenter.SeasonPresenter
import app.series.SerieMetadata
import app.support.BitmapOptions
import app.timesettings.TimeSettingsPresenter
import app.strings.StringManager as ContextHolder
import app.tips.TipsMetadata
import app.tips.holder.TipsMetadataHolder
import coil.memory.MemoryCache
import childselection.ChildConfirmationCallback
import childselection.ChildSelectionDependencies
import childselection.ChildSelectionPresenter
import childselection.ChildSelectionPresenter2
import childselection.MeldeTroDependencies
import childselection.MeldeTroPresenter
import com.zalnomex.proto.project.a.child_profile.AddChildProfileFragment
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_episode.EarlyChildhoodEpisodeSelectionView
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_season.EarlyChildhoodSeasonSelectionView
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_serie.EarlyChildhoodSerieSelectionView
import com.zalnomex.proto.project.a.child_zone.early_childhood_zone.EarlyChildhoodZoneActivity
import com.google.firebase.messaging.r
import episodes.EpisodeMetadata
import parent.resumeepisode.ResumeEpisodePresenter
import season.SeasonMetadata
import settings.AppSettingsManager
import signin.SignInPresenter
import tasks.ExceptionCapturingSource
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

// A single function object whose [kind] selects what is built or run from [source].
class FactoryDispatcher(val source: Any, val kind: Int) : () -> Any? {


    /**
     * Each branch casts source to the type its kind expects, and a mismatched pair throws
     * ClassCastException. Any kind other than 0 to 26 runs the TimeSettingsPresenter branch.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val sessionController = source as AuthSessionController
                // The cast is the only check. It throws unless currentUser holds
                // AuthenticationUser.Authenticated, and the branch returns Unit otherwise.
                sessionController.currentUser.value as AuthenticationUser.Authenticated
                Unit
            }
            1 -> {
                val addChildProfileFragment = source as AddChildProfileFragment
                addChildProfileFragment.requireContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            }
            2 -> {
                val childProfileProviderFactory = source as ChildProfileProviderFactory
                AddChildProfilePresenter(
                    childProfileProviderFactory.displaySource,
                    childProfileProviderFactory.container.getFirestoreRepository(),
                    AgeCalculator(EventRelay()),
                    childProfileProviderFactory.container.consentManager.value as ChildProfileViewModel,
                    childProfileProviderFactory.container.getTranslations()
                )
            }
            3 -> {
                val chooseAvatarDependencies = source as ChooseAvatarDependencies
                ChooseAvatarPresenter(
                    chooseAvatarDependencies.appScope.getFirestoreRepository(),
                    chooseAvatarDependencies.childProfile
                )
            }
            4 -> {
                val dependencies = source as ChooseAvatarDependencies
                val firestoreRepository = dependencies.appScope.getFirestoreRepository()
                val ageCalculator = AgeCalculator(EventRelay())
                EditChildProfilePresenter(
                    dependencies.childProfile,
                    firestoreRepository,
                    ageCalculator,
                    dependencies.appScope.getPlaylistRepository(),
                    dependencies.appScope.getSeasonRepository(),
                    dependencies.appScope.getProgressTracker(),
                    dependencies.appScope.playHistoryRepository,
                    dependencies.appScope.getTranslations()
                )
            }
            5 -> {
                val libraryScopes = source as LibraryScopes
                LibraryController(
                    libraryScopes.appScope.getApiClient(),
                    libraryScopes.appScope.getMessagingService(),
                    libraryScopes.appScope.getTranslations(),
                    (libraryScopes.parentZoneScope.fourth as Lazy<*>).value as HomeFeedManager,
                    libraryScopes.appScope.getProgressTracker()
                )
            }
            6 -> {
                val zoneDependencies = source as MeldeTroDependencies
                MeldeTroPresenter(
                    zoneDependencies.appScope.getFirestoreRepository(),
                    zoneDependencies.appScope.getSeasonRepository(),
                    zoneDependencies.appScope.getTranslations()
                )
            }
            7 -> {
                val childSelectionDependencies = source as ChildSelectionDependencies
                ChildSelectionPresenter(
                    childSelectionDependencies.appScope.getFirestoreRepository(),
                    childSelectionDependencies.appScope.getOkHttpClient()
                )
            }
            8 -> {
                val scopedViewModelFactory = source as r
                ChildSelectionPresenter2(
                    scopedViewModelFactory.c as ChildProfile,
                    (scopedViewModelFactory.b as ServiceContainer).getFirestoreRepository(),
                    (scopedViewModelFactory.b as ServiceContainer).getOkHttpClient(),
                    scopedViewModelFactory.d as ChildConfirmationCallback
                )
            }
            9 -> {
                val paramsBuilder = source as ParamsBuilder
                SeasonPresenter(
                    paramsBuilder.second as SeasonMetadata,
                    (paramsBuilder.first as ServiceContainer).getMessagingService(),
                    (paramsBuilder.first as ServiceContainer).getSearchEngine(),
                    (paramsBuilder.first as ServiceContainer).getTranslations(),
                    (paramsBuilder.first as ServiceContainer).getImageLoader(),
                    (paramsBuilder.first as ServiceContainer).getProgressTracker(),
                    (paramsBuilder.first as ServiceContainer).getApiClient(),
                    (paramsBuilder.first as ServiceContainer).crashlytics.value as ContentImageDownloader
                )
            }
            10 -> {
                val paramsBuilder = source as ParamsBuilder
                SerieDetailsPresenter(
                    paramsBuilder.second as SerieMetadata,
                    (paramsBuilder.first as ServiceContainer).getMessagingService(),
                    (paramsBuilder.first as ServiceContainer).getSearchEngine(),
                    (paramsBuilder.first as ServiceContainer).getTranslations(),
                    (paramsBuilder.first as ServiceContainer).getApiClient(),
                    (paramsBuilder.first as ServiceContainer).crashlytics.value as ContentImageDownloader
                )
            }
            11 -> {
                val dependencies = source as ChildSelectionDependencies
                ResumeEpisodePresenter(
                    dependencies.appScope.getFirestoreRepository(),
                    dependencies.appScope.getResumeController()
                )
            }
            12 -> {
                val paramsBuilder1 = source as ParamsBuilder
                val context = paramsBuilder1.first as Context
                // The cache takes 20% of the memory class, or 15% on a low-RAM device. If the
                // ActivityManager lookup throws, 20% is used.
                val largeHeap = 0.2
                val maxSizePercent = try {
                    val getSystemService = PermissionChecker.getSystemService(context, ActivityManager::class.java)
                    if (getSystemService!!.isLowRamDevice) 0.15 else largeHeap
                } catch (_: Exception) {
                    largeHeap
                }
                require(0.0 <= maxSizePercent && maxSizePercent <= 1.0) {
                    "percent must be in the range [0.0, 1.0]."
                }
                // This is the memory class in megabytes, taken from the large-heap class when the
                // app requests a large heap. It is 256 if the lookup throws.
                val memoryClass = try {
                    val systemService = PermissionChecker.getSystemService(context, ActivityManager::class.java)
                    checkNotNull(systemService)
                    // 1048576 is the large-heap application flag.
                    if (context.applicationInfo.flags and 1048576 != 0) systemService.largeMemoryClass else systemService.memoryClass
                } catch (e2: Exception) {
                    256
                }

                // This is the cache size in bytes. For example, a 256 MB class at 0.2 gives 256 *
                // 1048576 * 0.2 = 53687091 after truncation. A 128 MB class at 0.15 gives
                // 20132659.
                val s = maxSizePercent * (memoryClass * 1048576L)
                val weakMemoryCache = s.toLong()
                // A non-positive size, such as a memory class of 0 or a percent of 0.0, keeps no
                // strong references; only the weak references remain.
                MemoryCache.Builder(context).maxSizeBytes(weakMemoryCache.toInt()).build()

            }
            13 -> {
                val libraryScopes1 = source as LibraryScopes
                SearchController(
                    libraryScopes1.appScope.getFirestoreRepository(),
                    libraryScopes1.appScope.getSeasonRepository(),
                    libraryScopes1.appScope.getImageLoader(),
                    (libraryScopes1.parentZoneScope.second as Lazy<SearchRepositoryHolder>).value,
                    (libraryScopes1.parentZoneScope.fourth as Lazy<HomeFeedManager>).value

                )
            }
            14 -> {
                // Initialize the decoding process.
                val options = BitmapFactory.Options()
                val decodeRequest = source as DecodeRequest
                val exceptionCapturingSource =
                    ExceptionCapturingSource(decodeRequest.sourceHolder.openSource())
                // The bounds pass, the EXIF read and the full decode all read through this one
                // countingSource. Only the final decode closes it, through use.
                val countingSource = Tasks2.source(exceptionCapturingSource)
                options.inJustDecodeBounds = true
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
                val sdkInt = Build.VERSION.SDK_INT
                val imageRequest = decodeRequest.imageRequest
                // ColorSpace in BitmapFactory.Options exists only from API 26.
                if (sdkInt >= 26) {
                    if (ImageRequestHelper.getExtra(imageRequest, ImageKeys.COLOR_SPACE) as ColorSpace? != null) {
                        BitmapOptions.setColorSpace(
                            options,
                            ImageRequestHelper.getExtra(imageRequest, ImageKeys.COLOR_SPACE) as ColorSpace
                        )
                    }
                }
                options.inPremultiplied =
                    ImageRequestHelper.getExtra(imageRequest, ImageKeys.PREMULTIPLIED_ALPHA) as Boolean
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
                    config = Bitmap.Config.RGB_565
                }
                // On API 26 and up, an RGBA_F16 source keeps F16 unless HARDWARE was requested.
                // Otherwise the chosen config is used, and it may be null.
                options.inPreferredConfig =
                    if (sdkInt >= 26 && options.outConfig == Bitmap.Config.RGBA_F16 && config != Bitmap.Config.HARDWARE) {
                        Bitmap.Config.RGBA_F16
                    } else {
                        config
                    }

                val srcWidth = options.outWidth
                val srcHeight = options.outHeight
                // outWidth and outHeight are -1 when the bounds pass could not read the header.
                if (srcWidth > 0 && srcHeight > 0) {
                    val destWidth: Int
                    val destHeight: Int
                    // A rotation of 90 or 270 swaps the sides, so the target is computed against
                    // the image as it will be shown, not as it is stored.
                    if (exif.rotationDegrees == 90 || exif.rotationDegrees == 270) {
                        destWidth = srcHeight
                        destHeight = srcWidth
                    } else {
                        destWidth = srcWidth
                        destHeight = srcHeight
                    }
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
                    val heightSample = Integer.highestOneBit(destHeight / dstHeight)
                    // FILL takes the smaller sample so both sides stay at least the target size.
                    // FIT takes the larger so the whole image fits. In the example above, FILL
                    // samples by 2 and FIT samples by 4.
                    var inSampleSize = when (scale) {
                        Scale.FILL -> min(widthSample, heightSample)
                        Scale.FIT -> max(widthSample, heightSample)
                    }
                    if (inSampleSize < 1) {
                        inSampleSize = 1
                    }
                    options.inSampleSize = inSampleSize

                    // Calculate the image's scale.
                    val multiplier = inSampleSize.toDouble()
                    // This is the scale still needed after sampling. Continuing the example, FILL
                    // samples to 2000x1500, which gives 0.5 and 0.667, and it keeps 0.667
                    // (1333x1000). FIT samples to 1000x750, which gives 1.0 and 1.333, and it
                    // keeps 1.0, so no scaling is done.
                    val widthScale = dstWidth / (destWidth / multiplier)
                    val heightScale = dstHeight / (destHeight / multiplier)
                    var scaleFactor = when (scale) {
                        Scale.FILL -> max(widthScale, heightScale)
                        Scale.FIT -> min(widthScale, heightScale)
                    }
                    // INEXACT requests never upscale. A source smaller than the target is returned
                    // at its sampled size.
                    if (imageRequest.precision == Precision.INEXACT && scaleFactor > 1.0) {
                        scaleFactor = 1.0
                    }
                    // A factor of exactly 1.0 leaves density scaling off.
                    options.inScaled = scaleFactor != 1.0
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
                    options.inScaled = false
                }

                // Decode the bitmap.
                val decodedBitmap: Bitmap? = countingSource.use {
                    BitmapFactory.decodeStream(SourceInputStream(it, 1), null, options)
                }

                // Check that the bitmap isn't null.
                exceptionCapturingSource.exception?.let { throw it }
                // Read errors have already been rethrown by this point, so null means the data
                // itself did not decode.
                var bitmap: Bitmap = checkNotNull(decodedBitmap) {
                    "BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the image source (e.g. network, disk, or memory) as it's not encoded as a valid image format."
                }
                val context = imageRequest.context
                // This replaces the density left by the inDensity/inTargetDensity ratio with the
                // display density. Without it, the BitmapDrawable below would rescale the bitmap
                // again instead of drawing it at its pixel size.
                bitmap.density = context.resources.displayMetrics.densityDpi

                // Apply any required transformations
                if (exif.mirrored || exif.rotationDegrees > 0) {
                    val inputBitmap = bitmap
                    val matrix = Matrix()
                    val pivotX = inputBitmap.width / 2f
                    val pivotY = inputBitmap.height / 2f
                    // postScale is added before postRotate, so the flip is applied first and the
                    // rotation second, both about the centre.
                    if (exif.mirrored) {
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
                    if (exif.rotationDegrees == 90 || exif.rotationDegrees == 270) {
                        widthTransformed = inputBitmap.height
                        heightTransformed = inputBitmap.width
                    } else {
                        widthTransformed = inputBitmap.width
                        heightTransformed = inputBitmap.height
                    }
                    // Bitmap.config can be null, and ARGB_8888 is used in that case.
                    val transformedConfig = inputBitmap.config ?: Bitmap.Config.ARGB_8888
                    val bitmapTransformed =
                        Bitmap.createBitmap(widthTransformed, heightTransformed, transformedConfig)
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
            15 -> {
                val childSelectionDependencies1 = source as ChildSelectionDependencies
                AlphaController(
                    childSelectionDependencies1.appScope.settingsStore.value as AppSettingsManager,
                    childSelectionDependencies1.appScope.getFirestoreRepository(),
                    childSelectionDependencies1.appScope.getApiClient()
                )
            }
            16 -> {
                val episodeSelectionPresenter =
                    (source as EarlyChildhoodEpisodeSelectionView).presenter as EpisodeSelectionPresenter
                val episodeSelectionDelegate =
                    episodeSelectionPresenter.delegate as EarlyChildhoodZoneActivity

                val screenHolder = episodeSelectionDelegate.episodeSelectionScreenHolder
                // Pops the episode selection screen while the holder is flagged as in transition.
                val block = FactoryDispatcher(episodeSelectionDelegate, 20)
                screenHolder.inTransition = true
                block.invoke()
                screenHolder.inTransition = false
                Unit
            }
            17 -> {
                val view = source as EarlyChildhoodSeasonSelectionView
                val presenter = view.presenter as SeasonSelectionPresenter
                val delegate = presenter.delegate as EarlyChildhoodZoneActivity
                delegate.popScreen(delegate.seasonSelectionScreenHolder)
                Unit
            }
            18 -> {
                val paramsBuilder = source as ParamsBuilder
                PrilaTixPresenter(
                    (paramsBuilder.first as ServiceContainer).getPlaylistRepository(),
                    (paramsBuilder.first as ServiceContainer).getProgressTracker(),
                    paramsBuilder.second as String
                )
            }
            19 -> {
                val serieSelectionPresenter = (source as EarlyChildhoodSerieSelectionView).presenter as SerieSelectionPresenter2
                val delegate1 = serieSelectionPresenter.zoneActivity as EarlyChildhoodZoneActivity
                delegate1.popScreen(delegate1.serieSelectionScreenHolder)
                Unit
            }
            20 -> {
                val zoneActivity = source as EarlyChildhoodZoneActivity
                zoneActivity.popScreen(zoneActivity.episodeSelectionScreenHolder)
                Unit
            }
            21 -> {
                val scopedViewModelFactory1 = source as r
                val sessionStore = (scopedViewModelFactory1.b as ServiceContainer).meldeTroLimitTimerManager
                ParentZoneAccessPresenter(
                    (scopedViewModelFactory1.b as ServiceContainer).getFirestoreRepository(),
                    sessionStore,
                    (scopedViewModelFactory1.b as ServiceContainer).resourceProvider,
                    scopedViewModelFactory1.c as ParentZoneAccessNavigator
                )
            }
            22 -> ((source as ImageLoader) as DefaultImageLoader).config.memoryCache.value as ImageCache
            23 -> {
                TipsPresenter(
                    (source as MeldeTroDependencies).appScope.resourceProvider,
                    (source as MeldeTroDependencies).appScope.getTranslations()
                )
            }
            24 -> TipsMetadataHolder(source as TipsMetadata)
            25 -> {
                val downloadManager = source as ContentDownloadManager
                // The map is keyed by Content, so an item listed twice keeps one entry. Each value
                // is a status wrapped in F.
                val mutableMap: MutableMap<Content, Any> = mutableMapOf()
                val arrayList: ArrayList<Content> = ArrayList()
                val contentType = ContentType.CATEGORY_JINGLE
                // The three fixed category entries carry no URL.
                arrayList.add(Content("category_new", contentType, null))
                arrayList.add(Content("category_favorite", contentType, null))
                arrayList.add(Content("category_all", contentType, null))

                // This throws if there is no catalog or if any category has no jingleUrl.
                downloadManager.catalogManager.getCatalog()!!.categories.forEach { category ->
                    arrayList.add(Content(category.id, ContentType.CATEGORY_JINGLE, category.jingleUrl!!))
                }

                val seasons = downloadManager.seasonRepository.getSeasons()

                val arrayList3 = ArrayList<EpisodeMetadata>()
                // Episodes from every season are collected first, so all season entries come
                // before all episode entries in the list.
                seasons.forEach { season ->
                    arrayList.add(Content(season.id, ContentType.SEASON_PREVIEW, season.previewUrl))
                    arrayList.add(Content(season.id, ContentType.SEASON_JINGLE, season.jingleUrl))
                    arrayList3.addAll(season.episodes as Iterable<EpisodeMetadata>)
                }

                arrayList3.forEach { episode ->
                    arrayList.add(Content(episode.id, ContentType.EPISODE_TRACK, episode.audioUrl))
                    arrayList.add(Content(episode.id, ContentType.EPISODE_JINGLE, episode.jingleUrl))
                }

                downloadManager.serieRepository.getSeries().forEach { serie ->
                    arrayList.add(Content(serie.id, ContentType.SERIE_JINGLE, serie.jingleUrl))
                }

                for (content in arrayList) {

                    // Presence in either storage counts as downloaded. The downloader is consulted
                    // only when neither storage has the content.
                    val status = if (downloadManager.contentStorageAssets.hasContent(content) || downloadManager.contentStorageInternal.hasContent(content)
                    ) {
                        DownloadStatus.DOWNLOADED
                    } else {

                        val downloader = downloadManager.contentDownloader
                        // The downloader lock is held only while reading current. The queue is
                        // scanned outside it.
                        val inProgress = synchronized(downloader.lock) { downloader.current?.content == content }

                        val queued = !inProgress && downloader.queue.any { task -> task.content == content }

                        if (queued) DownloadStatus.DOWNLOADING else DownloadStatus.TO_DOWNLOAD
                    }

                    mutableMap[content] = F(status)
                }

                mutableMap
            }
            26 -> {
                val zoneDependencies1 = source as MeldeTroDependencies
                SignInPresenter(
                    zoneDependencies1.appScope.thirdPartyScope.getShopifyLoginManager(),
                    zoneDependencies1.appScope.getTranslations(),
                    zoneDependencies1.appScope.getApiClient(),
                    zoneDependencies1.appScope.syncRepository.value as SyncController,
                    zoneDependencies1.appScope.getFirestoreRepository()
                )
            }
            else -> {
                val childSelectionDependencies2 = source as ChildSelectionDependencies
                val appSettingsManager = childSelectionDependencies2.appScope.settingsStore.value as AppSettingsManager
                val timeManager = childSelectionDependencies2.appScope.getTimeManager()
                // Here SignInArgs carries only the time manager.
                val signInArgs = SignInArgs()
                signInArgs.timeManager = timeManager
                TimeSettingsPresenter(
                    appSettingsManager,
                    signInArgs
                )
            }
        }
    }


}
