/*
 * Turns attribute-style strings (resource references, theme attributes, hex colors, sizes with
 * units, gravity and visibility names) into Android values, and declares an abstract contract for
 * a displayable component whose open hooks have defaults. Most parsers go through getResourceId: a
 * value starting with "@" or "?" becomes an id, and the caller then reads it through
 * context.resources as an integer, float, dimension, color, drawable, string or boolean. Plain
 * values are parsed directly instead. parseResId hands out generated view ids for names it does
 * not know and keeps them in a shared map on AppUtils, so later lookups of the same name get the
 * same id. Other helpers set completion flags down an action chain, close streams, split product
 * ids and filter seasons by availability time.
 */
package app.tint.resources

import com.zalnomex.proto.project.a.R
import actionmode.ActionModeCallback
import app.action.CloseWithReasonAction
import app.action.HasNextActionCandidates
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import client.BillingClientHolder
import app.cache.ItemClickBinder
import episodes.EpisodeMetadata
import com.bumptech.glide.e_2
import app.util.AppUtils
import app.tint.resources.ViewIdStore as AppEventStore
import java.io.Closeable
import java.io.IOException
import season.SeasonMetadata

abstract class ViewUtils {

    abstract fun getContext(): Context
    abstract fun getLayoutId(): Int
    abstract fun setVisible(isVisible: Boolean)
    abstract fun isActive(): Boolean
    open fun isVisibleDefault(): Boolean = false
    open fun isFullscreenDefault(): Boolean = false
    abstract fun setTitleText(title: CharSequence?)
    abstract fun setSubtitleText(subtitle: CharSequence?)
    abstract fun setCancelable(cancelable: Boolean)
    abstract fun setAutoHide(autoTransition: Boolean)
    abstract fun setKeepScreenOn(isKeepScreenOn: Boolean)
    abstract fun onDismiss()
    abstract fun setStatusColor(color: Int)
    abstract fun release()

    open fun onReady() = Unit

    open fun dispatchKeyEvent(event: KeyEvent): Boolean = false

    abstract fun onKeyAction(keyCode: Int, event: KeyEvent): Boolean
    open fun hasPendingAction(): Boolean = false

    /**
     * Returns null unless a subclass supplies a callback for the given binder.
     */
    open fun onCreateActionMode(binder: ItemClickBinder): ActionModeCallback? = null

    companion object {

        @JvmStatic
        fun getResourceId(context: Context, value: String): Int {
            if (value.startsWith("@")) {
                try {
                    // "@123" becomes 123. Non-numeric values such as "@string/x" throw here, and
                    // the catch lets them fall through to the lookups below.
                    return value.replace("@", "").toInt()
                } catch (e: NumberFormatException) {
                    // do nothing here
                }
            }

            if (value == "?selectableItemBackground" || value == "?attr/selectableItemBackground" || value == "?android:attr/selectableItemBackground") {
                return android.R.attr.selectableItemBackground
            }

            return if (value.startsWith("?attr") || value.startsWith("?android:attr")) {
                val style = context.resources.getIdentifier(
                    when {
                        // "?android:attr/x" is looked up as "android:attr/x". "?attr/x" gets the
                        // app package as a prefix, for example "<package>:attr/x".
                        value.substring(1).startsWith("android") -> value.substring(1)
                        else -> "${context.packageName}:${value.substring(1)}"
                    }, null, null
                )

                return TypedValue().let { typedValue ->
                    if (style != 0 && context.theme.resolveAttribute(style, typedValue, true)) {
                        typedValue.resourceId
                    } else {
                        style
                    }
                }
            } else if (value.startsWith("@android")) {
                val items = e_2.l(value)
                // The first item, with its prefixes stripped, is used as the resource type, and
                // the last item is used as the name.
                val type = stripResourcePrefix(items.firstOrNull() as String)
                val name = items.lastOrNull() as String
                try {
                    context.resources.getIdentifier(name, type, "android")
                } catch (e: Exception) {
                    0
                }
            } else {
                val items = e_2.l(value)
                val type = stripResourcePrefix(items.firstOrNull() as String)
                val name = items.lastOrNull() as String?
               try {
                   context.resources.getIdentifier(name, type, context.packageName)
               } catch (e: Exception) {
                   0
               }
            }
        }

        @JvmStatic
        fun parseInteger(context: Context, value: String): Int {
            return if (value.startsWith("@")) {
                // A reference is read with getInteger. Any other value must be a plain decimal, or
                // toInt throws NumberFormatException.
                getResourceId(context, value).let {
                    context.resources.getInteger(it)
                }
            } else {
                value.toInt()
            }
        }

        @JvmStatic
        fun parseFloat(context: Context, value: String): Float {
            return if (value.startsWith("@")) {
                val outValue = TypedValue()
                // resolveRefs is true, so a reference that points to another value is followed
                // before the float is read.
                context.resources.getValue(getResourceId(context, value), outValue, true)
                outValue.float
            } else {
                value.toFloat()
            }
        }

        @JvmStatic
        fun resolveColor(context: Context, value: String): Int {
            return if (value.startsWith("#")) {
                parseColor(value)
            } else {
                // An unresolved reference yields 0, which is fully transparent, instead of
                // throwing from getColor.
                getResourceId(context, value).let { if (it == 0) 0 else context.resources.getColor(it) }
            }
        }

        @JvmStatic
        fun closeOnBehaviour(action: HasNextActionCandidates, enabled: Boolean) {
            if (action is CloseWithReasonAction) {
                action.isCompleted = enabled
            }
            for (next in action.getNextActionCandidates()) {
                closeOnBehaviour(next as HasNextActionCandidates, enabled)
            }
        }

        @JvmStatic
        fun parseScaleType(scaleType: String?): ImageView.ScaleType {
            // Accepts either the XML name or its index in quotes, so "centerCrop" and "6" both
            // give CENTER_CROP. null and unknown values fall back to FIT_CENTER.
            return when (scaleType) {
                "matrix", "0" -> ImageView.ScaleType.MATRIX
                "fitXY", "1" -> ImageView.ScaleType.FIT_XY
                "fitStart", "2" -> ImageView.ScaleType.FIT_START
                "fitCenter", "3" -> ImageView.ScaleType.FIT_CENTER
                "fitEnd", "4" -> ImageView.ScaleType.FIT_END
                "center", "5" -> ImageView.ScaleType.CENTER
                "centerCrop", "6" -> ImageView.ScaleType.CENTER_CROP
                "centerInside", "7" -> ImageView.ScaleType.CENTER_INSIDE
                else -> ImageView.ScaleType.FIT_CENTER
            }
        }

        @JvmStatic
        fun parseIntOrDefault(def: Int, value: String): Int {
            return try {
                value.toInt()
            } catch (e: Exception) {
                def
            }
        }

        @JvmStatic
        fun parseFloatOrZero(value: String): Float {
            return try {
                value.toFloat()
            } catch (e: Exception) {
                0f
            }
        }

        /**
         * Catches every exception, so "12.5" or "abc" gives 0 because toInt does not accept
         * decimals.
         */
        @JvmStatic
        fun parsePixelValue(value: String): Int {
            return try {
                value.toInt()
            } catch (e: Exception) {
                0
            }
        }

        @JvmStatic
        fun parseVisibility(value: String?): Int {
            return if (value == null) {
                View.VISIBLE
            } else when (value) {
                "visible", "0" -> View.VISIBLE
                "invisible", "1" -> View.INVISIBLE
                "gone", "2" -> View.GONE
                else -> View.VISIBLE
            }
        }

        @JvmStatic
        fun parseGravity(value: String): Int {
            // These combined values are matched as a whole first, because the split path below
            // only recognizes single constants by hex. For example, "0x800013" matches START or
            // CENTER_VERTICAL.
            val gravities = arrayOf(
                Gravity.START or Gravity.CENTER_VERTICAL,
                Gravity.END or Gravity.CENTER_VERTICAL,
                Gravity.LEFT or Gravity.CENTER_VERTICAL,
                Gravity.RIGHT or Gravity.CENTER_VERTICAL,
                Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                Gravity.START or Gravity.TOP,
                Gravity.END or Gravity.TOP,
                Gravity.LEFT or Gravity.TOP,
                Gravity.RIGHT or Gravity.TOP,
                Gravity.START or Gravity.BOTTOM,
                Gravity.END or Gravity.BOTTOM,
                Gravity.LEFT or Gravity.BOTTOM,
                Gravity.RIGHT or Gravity.BOTTOM
            )
            gravities.asList().forEach { gravity ->
                if (value == toHexColorString(gravity, true) || value == toHexColorString(
                        gravity,
                        false
                    )
                ) {
                    return gravity
                }
            }

            // Named parts joined by "|" are OR-ed together, so "top|start" gives TOP or START. An
            // unknown part makes parseSingleGravity throw IllegalStateException.
            return value
                .split("|")
                .toTypedArray()
                .let {
                    it.fold(-1) { acc, next ->
                        if (acc == -1) parseSingleGravity(next) else acc or parseSingleGravity(
                            next
                        )
                    }
                }
                .let {
                    if (it != -1) it else Gravity.START or Gravity.TOP
                }
        }

        /** Mixes [color] with [target]; [ratio] 0 keeps [color], 1 gives [target]. */
        @JvmStatic
        fun blend(color: Int, ratio: Float, target: Int): Int =
            androidx.core.graphics.ColorUtils.blendARGB(color, target, ratio)

        @JvmStatic
        fun toHexColorString(v: Int, short: Boolean): String {
            // Builds two spellings of a constant. The long form is "0x" plus unpadded hex. The
            // short form pads only lengths 1 and 6. For example, LEFT (3) gives "0x03" short and
            // "0x3" long, and START (0x800003) gives "0x00800003" short and "0x800003" long.
            // Two-digit values such as CENTER (0x11) give "0x11" in both forms.
            val value = Integer.toHexString(v)
            return if (!short) {
                "0x$value"
            } else {
                when (value.length) {
                    1 -> "0x0$value"
                    6 -> "0x00$value"
                    else -> "0x$value"
                }
            }
        }

        @JvmStatic
        fun parseSingleGravity(value: String): Int {
            // Each branch accepts the name or either hex spelling from toHexColorString. Unknown
            // input throws instead of returning a default.
            return when (value) {
                "center", toHexColorString(Gravity.CENTER, true), toHexColorString(
                    Gravity.CENTER,
                    false
                ) -> Gravity.CENTER
                "center_vertical", toHexColorString(Gravity.CENTER_VERTICAL, true), toHexColorString(
                    Gravity.CENTER_VERTICAL,
                    false
                ) -> Gravity.CENTER_VERTICAL
                "center_horizontal", toHexColorString(Gravity.CENTER_HORIZONTAL, true), toHexColorString(
                    Gravity.CENTER_HORIZONTAL,
                    false
                ) -> Gravity.CENTER_HORIZONTAL
                "bottom", toHexColorString(Gravity.BOTTOM, true), toHexColorString(
                    Gravity.BOTTOM,
                    false
                ) -> Gravity.BOTTOM
                "clip_horizontal", toHexColorString(Gravity.CLIP_HORIZONTAL, true), toHexColorString(
                    Gravity.CLIP_HORIZONTAL,
                    false
                ) -> Gravity.CLIP_HORIZONTAL
                "clip_vertical", toHexColorString(Gravity.CLIP_VERTICAL, true), toHexColorString(
                    Gravity.CLIP_VERTICAL,
                    false
                ) -> Gravity.CLIP_VERTICAL
                "end", toHexColorString(Gravity.END, true), toHexColorString(
                    Gravity.END,
                    false
                ) -> Gravity.END
                "fill", toHexColorString(Gravity.FILL, true), toHexColorString(
                    Gravity.FILL,
                    false
                ) -> Gravity.FILL
                "fill_horizontal", toHexColorString(Gravity.FILL_HORIZONTAL, true), toHexColorString(
                    Gravity.FILL_HORIZONTAL,
                    false
                ) -> Gravity.FILL_HORIZONTAL
                "fill_vertical", toHexColorString(Gravity.FILL_VERTICAL, true), toHexColorString(
                    Gravity.FILL_VERTICAL,
                    false
                ) -> Gravity.FILL_VERTICAL
                "left", toHexColorString(Gravity.LEFT, true), toHexColorString(
                    Gravity.LEFT,
                    false
                ) -> Gravity.LEFT
                "right", toHexColorString(Gravity.RIGHT, true), toHexColorString(
                    Gravity.RIGHT,
                    false
                ) -> Gravity.RIGHT
                "top", toHexColorString(Gravity.TOP, true), toHexColorString(
                    Gravity.TOP,
                    false
                ) -> Gravity.TOP
                "start", toHexColorString(Gravity.START, true), toHexColorString(
                    Gravity.START,
                    false
                ) -> Gravity.START
                else -> throw IllegalStateException("Unknown gravity: $value")
            }
        }

        @JvmStatic
        fun parseDimensionPixelOffset(context: Context, value: String): Int {
            return parseSizeValue(context, value, "getDimensionPixelOffset")
        }

        @JvmStatic
        fun parseDimensionPixelSize(context: Context, value: String): Int {
            return parseSizeValue(context, value, "getDimensionPixelSize")
        }

        /**
         * The public overload without a type uses getDimensionPixelSize, the same as
         * parseDimensionPixelSize.
         */
        @JvmStatic
        fun parseSizeValue(context: Context, value: String): Int {
            return parseSizeValue(context, value, "getDimensionPixelSize")
        }

        private fun parseSizeValue(context: Context, value: String, type: String): Int {
            // Strips leading and trailing whitespace and control characters, but only the "-2" and
            // "-1" checks use the trimmed copy. The remaining branches test the value as passed
            // in.
            val newValue = value.trim { it <= ' ' }
            val possibleResult = when {
                newValue == "-2" -> ViewGroup.LayoutParams.WRAP_CONTENT
                newValue == "-1" -> ViewGroup.LayoutParams.MATCH_PARENT
                value == "match_parent" -> ViewGroup.LayoutParams.MATCH_PARENT
                value == "wrap_content" -> ViewGroup.LayoutParams.WRAP_CONTENT
                // A reference such as "@dimen/x" is read through the Resources method named by
                // type. Any other type string uses getDimensionPixelSize.
                value.startsWith("@") -> {
                    val resId = getResourceId(context, value)
                    if (type == "getDimensionPixelOffset") {
                        context.resources.getDimensionPixelOffset(resId)
                    } else {
                        context.resources.getDimensionPixelSize(resId)
                    }
                }
                // The "dp" check comes before "dip", but "16dip" does not end with "dp", so each
                // suffix reaches its own branch. Malformed numbers become 0 through
                // parseFloatOrZero.
                value.endsWith("dp") -> dpToPx(context, parseFloatOrZero(value.replace("dp", "")))
                value.endsWith("dip") ->
                    dpToPx(context, parseFloatOrZero(value.replace("dip", "")))
                value.endsWith("px") ->
                    parsePixelValue(value.replace("px", ""))
                value.endsWith("sp") ->
                    spToPx(context, parseFloatOrZero(value.replace("sp", "")))
                else -> ViewGroup.LayoutParams.WRAP_CONTENT
            }
            return possibleResult

        }

        @JvmStatic
        fun toLayoutTypeCode(paramValue: Int): Int {
            return when (paramValue) {
                ViewGroup.LayoutParams.MATCH_PARENT -> 3
                ViewGroup.LayoutParams.WRAP_CONTENT -> 4
                else -> 2
            }
        }

        @JvmStatic
        fun parseColor(value: String): Int {
            // Callers are expected to check for "#" first, as resolveColor does, and any other
            // input throws.
            if (!value.startsWith("#")) {
                throw IllegalStateException("Hex color should start with #, please check that before the call to this method: $value")
            }
            if (value == "#0") {
                return Color.TRANSPARENT
            }
            // Short forms are widened before Color.parseColor. "#5" becomes "#000005" and "#12"
            // becomes "#000012". The three-digit form doubles each digit, so "#abc" becomes
            // "#aabbcc". "#1234" becomes "#001234". Lengths 6 and 8 get one leading zero, so
            // "#12345" becomes "#012345". Lengths 7 and 9 pass through unchanged.
            val newValue = when (value.length) {
                2 -> "#00000" + value.replace("#", "")
                3 -> "#0000" + value.replace("#", "")
                4 -> {
                    val first = value.elementAt(1).toString()
                    val second = value.elementAt(2).toString()
                    val third = value.elementAt(3).toString()
                    "#$first$first$second$second$third$third"
                }
                5 -> "#00" + value.replace("#", "")
                6, 8 -> "#0" + value.replace("#", "")
                7, 9 -> value
                else -> throw IllegalStateException("Unknown color from value: $value")
            }

            return Color.parseColor(newValue)
        }

        @JvmStatic
        fun dpToPx(context: Context, dp: Float): Int {
            val displayMetrics = context.resources.displayMetrics
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics
            ).toInt()
        }

        @JvmStatic
        fun spToPx(context: Context, sp: Float): Int {
            val displayMetrics = context.resources.displayMetrics
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, sp, displayMetrics
            ).toInt()
        }

        @JvmStatic
        fun resolveDrawable(context: Context, value: String): Drawable? =
            if (value.startsWith("@")) context.resources.getDrawable(getResourceId(context, value)) else null

        @JvmStatic
        fun resolveValue(context: Context, value: String): String =
            if (value.startsWith("@")) context.resources.getString(getResourceId(context, value)) else value

        @JvmStatic
        fun resolveColorStateList(context: Context, value: String): ColorStateList =
            context.resources.getColorStateList(getResourceId(context, value))

        @JvmStatic
        fun parseBoolean(context: Context, value: String): Boolean =
            if (value.startsWith("@")) context.resources.getBoolean(
                getResourceId(
                    context,
                    value
                )
            ) else value.toBoolean()

        @JvmStatic
        fun stripResourcePrefix(resource: String): String {
            return resource.replace("android:", "")
                .replace("@+", "")
                .replace("@", "")
                .replace("?", "")
        }

        @JvmStatic
        fun parseResId(value: String): Int {
            if (value.startsWith("@")) {
                try {
                    return value.replace("@", "").toInt()
                } catch (e: NumberFormatException) {
                    // do nothing here
                }
            }
            return when (value) {
                "@id/ds_metadata_id", "@+id/ds_metadata_id" -> R.id.ds_metadata_id
                "@id/ds_back_button_id", "@+id/ds_back_button_id" -> R.id.ds_back_button_id
                "@id/ds_step_indicator_id", "@+id/ds_step_indicator_id" -> R.id.ds_step_indicator_id
                // Other ids get a generated view id, reused for the same name
                else -> {
                    // The shared store is created lazily on first use and then kept on AppUtils,
                    // so ids persist across calls for as long as that field is held.
                    if (AppUtils.appEventStore == null) {
                        AppUtils.appEventStore = AppEventStore().apply {
                            ids = HashMap()
                        }
                    }
                    val eventStore = AppUtils.appEventStore!!
                    // Both prefixes are removed, so "@id/foo" and "@+id/foo" share the key "foo"
                    // and therefore the same generated id.
                    val key = value
                        .replace("@id/", "")
                        .replace("@+id/", "")
                    if (eventStore.ids.containsKey(key)) {
                        eventStore.ids[key]!!
                    } else {
                        View.generateViewId()
                            .also {
                                eventStore.ids[key] = it
                            }
                    }
                }
            }
        }

        @JvmStatic
        fun parseId(value: String): Int = parseResId(value)

        @JvmStatic
        fun resolveResourceId(context: Context, value: String): Int = getResourceId(context, value)

        @JvmStatic
        fun resolveString(context: Context, value: String): String {
            return if (value.startsWith("@string") || value.startsWith("@android:string")) {
                context.getString(getResourceId(context, value))
            } else {
                value
            }
        }

        @JvmStatic
        fun getBillingInstance(): BillingClientHolder {
            return BillingClientHolder.getInstance()
        }

        @JvmStatic
        fun getAttributeResourceId(resourceName: String, context: Context, attrs: AttributeSet): Int {
            // Reads the attribute only from the android namespace. A missing attribute gives 0,
            // and a present one goes through getResourceId.
            return attrs.getAttributeValue("http://schemas.android.com/apk/res/android", resourceName)?.let {
                getResourceId(context, it)
            } ?: 0
        }

        @JvmStatic
        fun closeQuietly(vararg closeables: Closeable?): Unit {
            for (closeable in closeables) {
                closeable?.let {
                    try {
                        it.close();
                    } catch (e: IOException) {
                        //ignore
                    }
                }
            }

        }

        @JvmStatic
        fun getBillingKitProductId(sku: String): String {
            var productId = sku
            sku.let {
                when {
                    it.contains("|") -> {
                        val productIdOffer = it.split("|")
                        if (productIdOffer.size == 2) {
                            productId = productIdOffer[0]
                        } else {
                            throw  IllegalStateException(
                                "Failed to createGmsProductId. size: ${productIdOffer.size}. sku: $it." +
                                        " DELIMITER_PRODUCT_ID_OFFER_ID: |"
                            )
                        }
                    }
                }
            }
            return productId
        }

        /**
         * Keeps seasons, and the episodes inside them, that are available at or before now, in
         * input order. Seasons left with no episodes are dropped. For example, with now 100, a
         * season at 50 with episodes at 60 and 120 keeps only the episode at 60.
         */
        @JvmStatic
        fun availableSeasons(seasons: List<SeasonMetadata>, now: Long): ArrayList<SeasonMetadata> {
            val result = ArrayList<SeasonMetadata>()
            seasons.forEach {
                // An availability time equal to now counts as available, and only later times are
                // skipped.
                if (it.availabilityTimeInMillis > now) return@forEach
                val episodes = ArrayList<EpisodeMetadata>()
                it.episodes.forEach { episode ->
                    if (episode.availabilityTimeInMillis > now) return@forEach
                    episodes.add(episode)
                }
                if (episodes.isNotEmpty()) {
                    // Each kept season is rebuilt with only its available episodes rather than
                    // added as it was passed in.
                    result.add(it.copyWithEpisodes(episodes))
                }
            }
            return result
        }

    }
}
