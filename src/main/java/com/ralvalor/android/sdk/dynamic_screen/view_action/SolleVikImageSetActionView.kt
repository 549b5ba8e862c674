/*
 * Configures a FourImagesAction from XML. There are four image slots: src, background, foreground
 * and video placeholder. For each slot the code reads a drawable, a color and per-density URLs
 * into an Image, and after inflation it turns each Image into a single BaseResult. Image.createSrc
 * picks that result, preferring a drawable, then the best URL at or below the screen density, then
 * the color. The target id, the four results and the children's next-action candidates and filter
 * go into the action, which getAction returns and which throws until onFinishInflate has run.
 * Setters replace Image values and only count when called before inflation finishes.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import styleable.StyleableAttributes
import display.Density
import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import app.action.BaseResult
import app.action.DrawableSource
import app.action.FourImagesAction
import app.action.HasNextActionCandidates
import app.action.ResultCode
import app.action.UrlImageSource
import sollevik.graph.AppInstance

class SolleVikImageSetActionView : ViewGroup, SolleVikActionView {

    companion object {
        /**
         * Attribute name strings for the target and the four image slots. Each slot has a plain
         * name plus one URL name per density and a default URL name.
         */
        const val ds_imageSetActionTarget = "ds_target"

        const val ds_imageSetSrc = "ds_imageSetSrc"
        const val ds_imageSetSrcMdpiUrl = "ds_imageSetSrcMdpiUrl"
        const val ds_imageSetSrcHdpiUrl = "ds_imageSetSrcHdpiUrl"
        const val ds_imageSetSrcXhdpiUrl = "ds_imageSetSrcXhdpiUrl"
        const val ds_imageSetSrcXxhdpiUrl = "ds_imageSetSrcXxhdpiUrl"
        const val ds_imageSetSrcXxxhdpiUrl = "ds_imageSetSrcXxxhdpiUrl"
        const val ds_imageSetSrcUrl = "ds_imageSetSrcUrl"

        const val ds_imageSetBackground = "ds_imageSetBackground"
        const val ds_imageSetBackgroundMdpiUrl = "ds_imageSetBackgroundMdpiUrl"
        const val ds_imageSetBackgroundHdpiUrl = "ds_imageSetBackgroundHdpiUrl"
        const val ds_imageSetBackgroundXhdpiUrl = "ds_imageSetBackgroundXhdpiUrl"
        const val ds_imageSetBackgroundXxhdpiUrl = "ds_imageSetBackgroundXxhdpiUrl"
        const val ds_imageSetBackgroundXxxhdpiUrl = "ds_imageSetBackgroundXxxhdpiUrl"
        const val ds_imageSetBackgroundUrl = "ds_imageSetBackgroundUrl"

        const val ds_imageSetForeground = "ds_imageSetForeground"
        const val ds_imageSetForegroundMdpiUrl = "ds_imageSetForegroundMdpiUrl"
        const val ds_imageSetForegroundHdpiUrl = "ds_imageSetForegroundHdpiUrl"
        const val ds_imageSetForegroundXhdpiUrl = "ds_imageSetForegroundXhdpiUrl"
        const val ds_imageSetForegroundXxhdpiUrl = "ds_imageSetForegroundXxhdpiUrl"
        const val ds_imageSetForegroundXxxhdpiUrl = "ds_imageSetForegroundXxxhdpiUrl"
        const val ds_imageSetForegroundUrl = "ds_imageSetForegroundUrl"

        const val ds_imageSetVideoPlaceholderSrc = "ds_imageSetVideoPlaceholderSrc"
        const val ds_imageSetVideoPlaceholderSrcMdpiUrl = "ds_imageSetVideoPlaceholderSrcMdpiUrl"
        const val ds_imageSetVideoPlaceholderSrcHdpiUrl = "ds_imageSetVideoPlaceholderSrcHdpiUrl"
        const val ds_imageSetVideoPlaceholderSrcXhdpiUrl = "ds_imageSetVideoPlaceholderSrcXhdpiUrl"
        const val ds_imageSetVideoPlaceholderSrcXxhdpiUrl =
            "ds_imageSetVideoPlaceholderSrcXxhdpiUrl"
        const val ds_imageSetVideoPlaceholderSrcXxxhdpiUrl =
            "ds_imageSetVideoPlaceholderSrcXxxhdpiUrl"
        const val ds_imageSetVideoPlaceholderSrcUrl = "ds_imageSetVideoPlaceholderSrcUrl"
    }

    /**
     * One image slot: an optional drawable, a color and URLs keyed by density. The copyWith
     * methods return new Images instead of changing this one.
     */
    class Image(
        val drawable: Drawable?,
        val color: Int,
        densityToUrl: Map<Density, String>
    ) {

        /**
         * Holds its own copy of the given map, so later changes to the constructor argument don't
         * reach it.
         */
        val densityToUrl: MutableMap<Density, String> = HashMap()

        init {
            this.densityToUrl.putAll(densityToUrl)
        }

        fun copyWith(drawable: Drawable?): Image {
            return Image(drawable, color, densityToUrl)
        }

        fun copyWith(color: Int): Image {
            return Image(drawable, color, densityToUrl)
        }

        /**
         * Copies the map before adding the URL, so this Image keeps its entries. An existing URL
         * for the same density is replaced in the copy.
         */
        fun copyWith(density: Density, url: String): Image {
            val densityToUrl: MutableMap<Density, String> = HashMap(this.densityToUrl)
            densityToUrl[density] = url
            return Image(drawable, color, densityToUrl)
        }

        /**
         * Picks one result in priority order. A drawable wins outright; otherwise, outside edit
         * mode, a URL is chosen by density; failing both, the color is used. In edit mode URLs are
         * skipped entirely, so the color (possibly 0) is used.
         */
        fun createSrc(isInEditMode: Boolean): BaseResult {
            if (drawable != null) {
                return DrawableSource(drawable)
            }

            if (!isInEditMode) {
                // Highest density first; only densities at or below the current one are used
                val densityOrder = arrayOf(
                    Density.Xxxhdpi,
                    Density.Xxhdpi,
                    Density.Xhdpi,
                    Density.Hdpi,
                    Density.Mdpi,
                    Density.Default
                )

                // AppInstance.Singleton must be set before an inflation outside edit mode, or the
                // !! throws.
                val currentDensity = AppInstance.Singleton!!.densityProvider.density

                var foundCurrentDensity = false

                // Example: current density Xhdpi, with URLs for Xxhdpi and Hdpi. Xxxhdpi and
                // Xxhdpi are passed before the current density is found, and Xhdpi has no URL, so
                // Hdpi's URL is returned. If only higher densities have URLs, or the current
                // density matches none of the six entries, the loop ends and the color is used.
                for (density in densityOrder) {
                    if (!foundCurrentDensity && density == currentDensity) {
                        foundCurrentDensity = true
                    }
                    if (foundCurrentDensity) {
                        if (densityToUrl.containsKey(density)) {
                            return UrlImageSource(densityToUrl.getValue(density))
                        }
                    }
                }
            }

            // Color 0 is returned both for an explicit 0 and for no color at all.
            return ResultCode(color)
        }
    }

    /**
     * Null until onFinishInflate builds it.
     */
    private var builtAction: FourImagesAction? = null

    override fun getAction(): HasNextActionCandidates {
        return builtAction ?: throw IllegalStateException("getAction should be called after inflate")
    }

    private var targetResId: Int = 0
    /**
     * Every constructor sets all four slots through extractAttributes, and the setters only
     * replace them with non-null values, so they are non-null by the time onFinishInflate reads
     * them.
     */
    private var srcImage: Image? = null
    private var backgroundImage: Image? = null
    private var foregroundImage: Image? = null
    private var videoPlaceholderSrcImage: Image? = null

    constructor(context: Context) : super(context) {
        extractAttributes(context, null, 0)
    }

    /**
     * Each slot is reduced to one BaseResult here, using isInEditMode to decide whether URLs may
     * be used. Values are captured at this moment, so setter calls after inflation don't change
     * the built action.
     */
    public override fun onFinishInflate() {
        super.onFinishInflate()

        val children = SolleVikActionViewUtils.collectChildren(this)

        val isInEditMode = this.isInEditMode

        builtAction = FourImagesAction(
            targetResId,
            srcImage!!.createSrc(isInEditMode),
            backgroundImage!!.createSrc(isInEditMode),
            foregroundImage!!.createSrc(isInEditMode),
            videoPlaceholderSrcImage!!.createSrc(isInEditMode),
            SolleVikActionViewUtils.extractNextActionCandidates(children),
            SolleVikActionViewUtils.extractFilter(children)
        )
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        extractAttributes(context, attrs, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        extractAttributes(context, attrs, defStyleAttr)
    }

    private fun extractAttributes(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) {
        // Each slot occupies seven consecutive indices: base holds the drawable or color, base+1
        // the Hdpi URL, base+2 Mdpi, base+3 Default, base+4 Xhdpi, base+5 Xxhdpi and base+6
        // Xxxhdpi. The bases are 0 for background, 7 for foreground, 14 for src and 21 for video
        // placeholder; 28 is the target. These indices must follow the order of IMAGE_SET_ACTION.
        val a = context.obtainStyledAttributes(
            attrs,
            StyleableAttributes.IMAGE_SET_ACTION,
            defStyle,
            0
        )
        targetResId =
            a.getResourceId(28, 0)

        // The base index is read twice: once as a drawable, and once as a color that is nonzero
        // only when the value has a color type.
        srcImage = Image(
            a.getDrawable(14),
            getColorOrZero(a, 14),
            createDensityToUrlFromAttrs(
                a,
                mapOf(
                    Density.Default to 17,
                    Density.Mdpi to 16,
                    Density.Hdpi to 15,
                    Density.Xhdpi to 18,
                    Density.Xxhdpi to 19,
                    Density.Xxxhdpi to 20,
                )
            )
        )

        backgroundImage = Image(
            a.getDrawable(0),
            getColorOrZero(a, 0),
            createDensityToUrlFromAttrs(
                a,
                mapOf(
                    Density.Default to 3,
                    Density.Mdpi to 2,
                    Density.Hdpi to 1,
                    Density.Xhdpi to 4,
                    Density.Xxhdpi to 5,
                    Density.Xxxhdpi to 6
                )
            )
        )

        foregroundImage = Image(
            a.getDrawable(7),
            getColorOrZero(a, 7),
            createDensityToUrlFromAttrs(
                a,
                mapOf(
                    Density.Default to 10,
                    Density.Mdpi to 9,
                    Density.Hdpi to 8,
                    Density.Xhdpi to 11,
                    Density.Xxhdpi to 12,
                    Density.Xxxhdpi to 13
                )
            )
        )

        videoPlaceholderSrcImage = Image(
            a.getDrawable(21),
            getColorOrZero(a, 21),
            createDensityToUrlFromAttrs(
                a,
                mapOf(
                    Density.Default to 24,
                    Density.Mdpi to 23,
                    Density.Hdpi to 22,
                    Density.Xhdpi to 25,
                    Density.Xxhdpi to 26,
                    Density.Xxxhdpi to 27
                )
            )
        )

        // All slots are read before recycle; a must not be touched afterwards.
        a.recycle()
    }

    /**
     * The color at [index], or 0 when the attribute is absent or holds a drawable instead.
     */
    private fun getColorOrZero(a: TypedArray, index: Int): Int {
        // For example, a value written as #FF0000 has a color type in the range and yields its
        // packed ARGB data 0xFFFF0000.
        val value = a.peekValue(index) ?: return 0
        return if (value.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) value.data else 0
    }

    private fun createDensityToUrlFromAttrs(
        a: TypedArray,
        densityToRawUrl: Map<Density, Int>
    ): Map<Density, String> {
        // Only densities whose attribute holds a string are added. With just Default and Hdpi URLs
        // set, the result has two entries, and createSrc treats the other densities as missing.
        val densityToUrl = HashMap<Density, String>()

        for (density in densityToRawUrl.keys) {
            a.getString(densityToRawUrl.getValue(density))?.let {
                densityToUrl[density] = it
            }
        }

        return densityToUrl
    }

    /**
     * Children are never positioned; the view only holds configuration.
     */
    public override fun onLayout(
        changed: Boolean,
        l: Int,
        t: Int,
        r: Int,
        b: Int
    ) {

    }

    /*
    Setter
     */

    @SuppressWarnings("unused")
    fun setTargetResId(targetResId: Int) {
        // Like the other setters, this only matters before onFinishInflate.
        this.targetResId = targetResId
    }

    @SuppressWarnings("unused")
    fun setImageSetSrcColor(color: Int) {
        // Setters replace the slot with a modified copy. If the slot is null, the fallback branch
        // builds a fresh Image with no drawable and no URLs.
        srcImage = srcImage?.copyWith(color) ?: Image(
            null,
            color,
            HashMap()
        )
    }

    @SuppressWarnings("unused")
    fun setImageSetSrcDrawable(drawable: Drawable?) {
        srcImage = srcImage?.copyWith(drawable) ?: Image(drawable, 0, HashMap())
    }

    @SuppressWarnings("unused")
    fun setImageSetSrcUrl(density: Density, url: String) {
        // Adds or replaces the URL for one density while keeping the slot's other URLs, drawable
        // and color.
        srcImage = srcImage?.copyWith(density, url) ?: Image(
            null,
            0,
            mapOf(density to url)
        )
    }

    @SuppressWarnings("unused")
    fun setImageSetBackgroundColor(color: Int) {
        backgroundImage = backgroundImage?.copyWith(color) ?: Image(
            null,
            color,
            HashMap()
        )
    }

    @SuppressWarnings("unused")
    fun setImageSetBackgroundDrawable(drawable: Drawable?) {
        // A non-null drawable here makes createSrc ignore the slot's URLs and color.
        backgroundImage = backgroundImage?.copyWith(drawable) ?: Image(drawable, 0, HashMap())
    }

    @SuppressWarnings("unused")
    fun setImageSetBackgroundUrl(density: Density, url: String) {
        backgroundImage = backgroundImage?.copyWith(density, url) ?: Image(
            null,
            0,
            mapOf(density to url)
        )
    }

    @SuppressWarnings("unused")
    fun setImageSetForegroundColor(color: Int) {
        foregroundImage = foregroundImage?.copyWith(color) ?: Image(
            null,
            color,
            HashMap()
        )
    }

    @SuppressWarnings("unused")
    fun setImageSetForegroundDrawable(drawable: Drawable?) {
        foregroundImage = foregroundImage?.copyWith(drawable) ?: Image(drawable, 0, HashMap())
    }

    @SuppressWarnings("unused")
    fun setImageSetForegroundUrl(density: Density, url: String) {
        foregroundImage = foregroundImage?.copyWith(density, url) ?: Image(
            null,
            0,
            mapOf(density to url)
        )
    }

    @SuppressWarnings("unused")
    fun setImageSetVideoPlaceholderSrcColor(color: Int) {
        videoPlaceholderSrcImage = videoPlaceholderSrcImage?.copyWith(color) ?: Image(
            null, color, HashMap()
        )
    }

    @SuppressWarnings("unused")
    fun setImageSetVideoPlaceholderSrcDrawable(drawable: Drawable?) {
        videoPlaceholderSrcImage = videoPlaceholderSrcImage?.copyWith(drawable)
            ?: Image(drawable, 0, HashMap())
    }

    @SuppressWarnings("unused")
    fun setImageSetVideoPlaceholderSrcUrl(density: Density, url: String) {
        videoPlaceholderSrcImage = videoPlaceholderSrcImage?.copyWith(density, url)
            ?: Image(
                null,
                0,
                mapOf(density to url)
            )
    }
}
