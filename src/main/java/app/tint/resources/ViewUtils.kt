package app.tint.resources

import com.zalnomex.proto.project.a.R
import actionmode.ActionModeCallback
import app.action.CloseWithReasonAction
import app.action.HasNextActionCandidates
import adclient.AdSettings
import adclient.SignalConfig
import adruntime.AdsHelper
import adutil.LockScreenHelper
import adutil.LogUtils
import android.app.KeyguardManager
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Base64
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import appconfig.AppConfig
import auth.AuthSession
import billing.BillingClientHolder
import app.cache.ItemClickBinder
import bundlecompat.BundleParcelables
import episodes.EpisodeMetadata
import com.bumptech.glide.e_2
import com.google.android.gms.internal.ads.zzbjj
import com.google.android.gms.internal.ads.zzcho
import com.google.android.gms.internal.ads.zzfil
import app.util.AppUtils
import app.inflate.AppEventStore
import http.HttpConstants
import http.RequestBody
import httpcore.ArrayChecks
import java.io.Closeable
import java.io.IOException
import java.lang.ref.WeakReference
import java.lang.reflect.InvocationTargetException
import java.net.MalformedURLException
import java.net.URL
import java.nio.charset.Charset
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.math.min
import kotlin.text.Charsets
import media.MediaTypes
import org.json.JSONException
import org.json.JSONObject
import parcel.ParcelableValue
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

    open fun onCreateActionMode(binder: ItemClickBinder): ActionModeCallback? = null

    companion object {

        @JvmStatic
        fun getResourceId(context: Context, value: String): Int {
            // "@123" returns 123. A non-numeric rest such as "@string/x" fails to parse and falls
            // through to the name lookups below.
            if (value.startsWith("@")) {
                try {
                    return value.replace("@", "").toInt()
                } catch (e: NumberFormatException) {
                    // do nothing here
                }
            }

            // Checked before the generic "?attr" branch so that all three spellings map to the
            // framework attribute, including the bare "?selectableItemBackground".
            if (value == "?selectableItemBackground" || value == "?attr/selectableItemBackground" || value == "?android:attr/selectableItemBackground") {
                return android.R.attr.selectableItemBackground
            }

            return if (value.startsWith("?attr") || value.startsWith("?android:attr")) {
                val style = context.resources.getIdentifier(
                    when {
                        // substring(1) drops the '?'. "?android:attr/x" is already
                        // package-qualified, and "?attr/x" becomes "<packageName>:attr/x". This
                        // lets getIdentifier resolve the full name with null type and package.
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
                // The first item is used as the type and the last as the name. An empty list makes
                // the non-null casts throw before the try.
                val items = e_2.l(value)
                val type = stripResourcePrefix(items.firstOrNull() as String)
                val name = items.lastOrNull() as String
                try {
                    // Failures map to 0, the same value getIdentifier returns for a name it cannot
                    // find.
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
        fun getIntegerValue(context: Context, value: String): Int {
            return if (value.startsWith("@")) {
                getResourceId(context, value).let {
                    context.resources.getInteger(it)
                }
            } else {
                value.toInt()
            }
        }

        @JvmStatic
        fun getFloatValue(context: Context, value: String): Float {
            return if (value.startsWith("@")) {
                val outValue = TypedValue()
                context.resources.getValue(getResourceId(context, value), outValue, true)
                outValue.float
            } else {
                value.toFloat()
            }
        }

        @JvmStatic
        fun getColorValue(context: Context, value: String): Int {
            return if (value.startsWith("#")) {
                parseColorValue(value)
            } else {
                context.resources.getColor(
                    getResourceId(
                        context,
                        value
                    )
                )
            }
        }

        /**
         * A negative index is reported before size is checked. A negative size throws instead of
         * producing a message.
         */
        @JvmStatic
        fun describeIndexError(index: Int, size: Int, desc: String): String {
            if (index < 0) {
                return AppUtils.format("%s (%s) must not be negative", desc, index)
            }
            if (size < 0) {
                throw IllegalArgumentException("negative size: $size")
            }
            return AppUtils.format("%s (%s) must not be greater than size (%s)", desc, index, size)
        }

        @JvmStatic
        fun checkPositionIndex(index: Int, size: Int) {
            // A position index may equal size, as an insertion point. checkElementIndex allows at
            // most size - 1.
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(describeIndexError(index, size, "index"))
            }
        }

        @JvmStatic
        fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            // Valid when 0 <= start <= end <= size. The message names the first bound that fails,
            // start before end, and otherwise their order. For example, start 3, end 2, size 5
            // reports that end 2 is less than start 3.
            if ((start < 0) || (end < start) || (end > size)) {
                throw IndexOutOfBoundsException(
                    if ((start < 0) || (start > size)) describeIndexError(
                        start,
                        size,
                        "start index"
                    ) else if ((end < 0) || (end > size)) describeIndexError(
                        end,
                        size,
                        "end index"
                    ) else AppUtils.format(
                        "end index (%s) must not be less than start index (%s)", end, start
                    )
                )
            }
        }

        @JvmStatic
        fun checkElementIndex(index: Int, size: Int): Unit {
            if (index < 0 || index >= size) {
                // With a negative size and a too-large index, IllegalArgumentException is thrown
                // instead of IndexOutOfBoundsException.
                throw IndexOutOfBoundsException(if (index < 0) AppUtils.format(
                    "%s (%s) must not be negative", "index", index
                ) else if (size < 0) throw IllegalArgumentException(
                    "negative size: $size"
                ) else AppUtils.format("%s (%s) must be less than size (%s)", "index", index, size))
            }
        }

        @JvmStatic
        fun checkStateMessage(errorMessage: String?, expression: Boolean) {
            if (!expression) {
                // A null message becomes the text "null".
                throw  IllegalStateException(errorMessage.toString())
            }
        }

        @JvmStatic
        fun checkStateObject(o: Any?, errorMessage: String?, expression: Boolean) {
            if (!expression) {
                // The message is only formatted on failure, so passing cheap arguments costs
                // nothing on success.
                throw  IllegalStateException(AppUtils.format(errorMessage, o))
            }
        }

        @JvmStatic
        fun checkArgumentMessage(errorMessage: String?, expression: Boolean) {
            if (!expression) {
                throw  IllegalArgumentException(errorMessage)
            }
        }

        @JvmStatic
        fun checkArgumentObject(o: Any?, errorMessage: String?, expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException(AppUtils.format(errorMessage, o))
            }
        }

        @JvmStatic
        fun checkArgumentInt(errorMessage: String?, o: Int, expression: Boolean) {
            if (!expression) {
                throw  IllegalArgumentException(AppUtils.format(errorMessage, o))
            }
        }

        @JvmStatic
        fun checkArgumentLong(errorMessage: String?, o: Long, expression: Boolean) {
            if (!expression) {
                throw  IllegalArgumentException(AppUtils.format(errorMessage, o))
            }
        }

        @JvmStatic
        fun checkArgumentSimple(expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun checkNotNullWithMessage(reference: Any?, errorMessage: Any?): Unit {
            if (reference == null) {
                throw NullPointerException(errorMessage.toString())
            }
        }

        /**
         * Depth-first over the candidates. Only CloseWithReasonAction nodes are toggled, and other
         * nodes are just walked through. No visited set is kept, so a node reachable along several
         * paths is visited once per path.
         */
        @JvmStatic
        fun setActionsEnabled(action: HasNextActionCandidates, enabled: Boolean) {
            if (action is CloseWithReasonAction) {
                action.enabled = enabled
            }
            for (next in action.getNextActionCandidates()) {
                setActionsEnabled(next, enabled)
            }
        }

        /**
         * Accepts the XML names or the digits 0 to 7. Null and unknown values give FIT_CENTER.
         */
        @JvmStatic
        fun parseScaleType(scaleType: String?): ImageView.ScaleType {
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

        @JvmStatic
        fun parsePixelValue(value: String): Int {
            return try {
                value.toInt()
            } catch (e: Exception) {
                0
            }
        }

        /**
         * Null and unknown values give VISIBLE. The digits are positions 0 to 2, not the View
         * constants (VISIBLE 0, INVISIBLE 4, GONE 8), so "4" gives VISIBLE.
         */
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

        /**
         * Tries the fourteen combined gravities first, in both hex spellings. This lets a numeric
         * value such as "0x800013" (START or CENTER_VERTICAL) match whole instead of being split.
         * Otherwise the tokens separated by '|' are OR-ed together, so "center_vertical|end" gives
         * CENTER_VERTICAL or END. An unknown or blank token throws from parseSingleGravity.
         */
        @JvmStatic
        fun parseGravity(value: String): Int {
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

            return value
                .split("|")
                .toTypedArray()
                .let {
                    // -1 means no token has been combined yet, so the first token is taken as is
                    // and later ones are OR-ed in.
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

        /**
         * The long form is "0x" plus the unpadded hex digits. The short form pads 1-digit values
         * to 2 digits and 6-digit values to 8. For example, LEFT (3) gives "0x03" short and "0x3"
         * long, END (0x800005) gives "0x00800005" short and "0x800005" long. All other lengths are
         * the same in both forms.
         */
        @JvmStatic
        fun toHexColorString(v: Int, short: Boolean): String {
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
            // Each name also matches both hex spellings of its constant. Tokens are not trimmed,
            // so "top | start" throws IllegalStateException.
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

        @JvmStatic
        fun parseSizeValue(context: Context, value: String): Int {
            return parseSizeValue(context, value, "getDimensionPixelSize")
        }

        /**
         * Checks run in this order and the first match wins. A value that matches nothing,
         * including an unknown unit, gives WRAP_CONTENT.
         */
        private fun parseSizeValue(context: Context, value: String, type: String): Int {
            val newValue = value.trim { it <= ' ' }
            val possibleResult = when {
                newValue == "-2" -> ViewGroup.LayoutParams.WRAP_CONTENT
                newValue == "-1" -> ViewGroup.LayoutParams.MATCH_PARENT
                value == "match_parent" -> ViewGroup.LayoutParams.MATCH_PARENT
                value == "wrap_content" -> ViewGroup.LayoutParams.WRAP_CONTENT
                value.startsWith("@") -> {
                    val resId = getResourceId(context, value)
                    // getDimensionPixelOffset truncates. getDimensionPixelSize rounds and keeps
                    // any non-zero size at 1 px or more.
                    if (type == "getDimensionPixelOffset") {
                        context.resources.getDimensionPixelOffset(resId)
                    } else {
                        context.resources.getDimensionPixelSize(resId)
                    }
                }
                // On density 2.0, "16dp" gives 32. A number that fails to parse counts as 0, and
                // so does "dp" alone.
                value.endsWith("dp") -> dpToPx(context, parseFloatOrZero(value.replace("dp", "")))
                value.endsWith("dip") ->
                    dpToPx(context, parseFloatOrZero(value.replace("dip", "")))
                // Only whole numbers are accepted, so "12.5px" gives 0.
                value.endsWith("px") ->
                    parsePixelValue(value.replace("px", ""))
                value.endsWith("sp") ->
                    spToPx(context, parseFloatOrZero(value.replace("sp", "")))
                else -> ViewGroup.LayoutParams.WRAP_CONTENT
            }
            return possibleResult

        }

        /**
         * Callers subtract 1, so the JSON gets 2 for MATCH_PARENT, 3 for WRAP_CONTENT and 1 for a
         * fixed size.
         */
        @JvmStatic
        fun toLayoutTypeCode(paramValue: Int): Int {
            return when (paramValue) {
                ViewGroup.LayoutParams.MATCH_PARENT -> 3
                ViewGroup.LayoutParams.WRAP_CONTENT -> 4
                else -> 2
            }
        }

        /**
         * Expands short forms into the #RRGGBB or #AARRGGBB that Color.parseColor accepts. "#5"
         * becomes "#000005", "#abc" becomes "#aabbcc", "#abcd" becomes "#00abcd" (zero-padded, not
         * read as ARGB), and "#abcdefa" becomes "#0abcdefa". Values longer than 9 characters
         * throw, and non-hex digits make parseColor throw IllegalArgumentException.
         */
        @JvmStatic
        fun parseColorValue(value: String): Int {
            if (!value.startsWith("#")) {
                throw IllegalStateException("Hex color should start with #, please check that before the call to this method: $value")
            }
            // Caught here because "#0" would otherwise expand to "#000000", and a 6-digit colour
            // parses as opaque black. "#00" still ends up opaque black.
            if (value == "#0") {
                return Color.TRANSPARENT
            }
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

        /**
         * The result is truncated toward zero, so 1.5dp at density 1.0 gives 1.
         */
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
        fun getDrawableFromValue(context: Context, value: String): Drawable =
            context.resources.getDrawable(getResourceId(context, value))

        @JvmStatic
        fun getStringValue(context: Context, value: String): String =
            if (value.startsWith("@")) context.resources.getString(getResourceId(context, value)) else value

        @JvmStatic
        fun getColorStateListValue(context: Context, value: String): ColorStateList =
            context.resources.getColorStateList(getResourceId(context, value))

        @JvmStatic
        fun getBooleanValue(context: Context, value: String): Boolean =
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

        /**
         * "@<digits>" is passed through. The three known names map to R.id entries. Any other name
         * gets a View.generateViewId() value that is remembered by name, so later calls with the
         * same name return the same id.
         */
        @JvmStatic
        fun getViewId(value: String): Int {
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
                    // The id store is created on first use and then shared through
                    // AppUtils.appEventStore.
                    if (AppUtils.appEventStore == null) {
                        AppUtils.appEventStore = AppEventStore().apply {
                            ids = HashMap()
                        }
                    }
                    val eventStore = AppUtils.appEventStore!!
                    // "@id/x" and "@+id/x" share the key "x". Other prefixes such as
                    // "@android:id/" are kept in the key.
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

        /**
         * From API 34 the typed lookup is used. Below it, the untyped value is kept only when it
         * is a ParcelableValue, so a value of another type gives null, as does a missing key.
         */
        @JvmStatic
        fun getParcelableCompat(bundle: Bundle, key: String): Any? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                BundleParcelables.getParcelable(
                    bundle,
                    key,
                    ParcelableValue::class.java
                )
            } else {
                return bundle.getParcelable<Parcelable?>(key).let {
                    if (ParcelableValue::class.java.isInstance(it)) {
                        it as ParcelableValue
                    } else null
                }
            }
        }

        /**
         * Reads only the attribute in the android namespace. A missing attribute gives 0.
         */
        @JvmStatic
        fun getAttributeResourceId(resourceName: String, context: Context, attrs: AttributeSet): Int {
            return attrs.getAttributeValue("http://schemas.android.com/apk/res/android", resourceName)?.let {
                getResourceId(context, it)
            } ?: 0
        }

        /**
         * Null entries are skipped and IOException is ignored. Any other exception propagates and
         * leaves the remaining closeables unclosed.
         */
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

        /**
         * Checks run in order and the first decisive one wins: the pkgConfig gate, then an
         * override flag, then the package list. The list is separated by ';' and matched exactly,
         * with no trimming, so "a.b; c.d" does not match "c.d". An empty list or a null context
         * gives false.
         */
        @JvmStatic
        fun isPackageAllowed(context: Context?, pkgConfig: zzfil): Boolean {
            if (!pkgConfig.zzO) {
                return false
            }
            if (AdSettings.instance.flags.zzb(zzbjj.zzhi) as Boolean) {
                return AdSettings.instance.flags.zzb(zzbjj.zzhl) as Boolean
            }

            val packages = AdSettings.instance.flags.zzb(zzbjj.zzhj) as String
            return if (packages.isNotEmpty() && context != null) {
                context.packageName.let { pkgName ->
                    packages.split(';')
                        .any { pkgPattern -> pkgPattern == pkgName }
                }
            } else {
                false
            }
        }

        /**
         * Rejects only when the first flag is on, the second is off, and the code is above the
         * limit. For example, 15_300_000 is rejected under those flags and 15_299_999 is allowed.
         */
        @JvmStatic
        fun isVersionCodeAllowed(versionCode: Int): Boolean {
            if (AdSettings.instance.flags.zzb(zzbjj.zzcX) as Boolean && !(AdSettings.instance.flags.zzb(zzbjj.zzcY) as Boolean) && versionCode > 15_299_999) {
                return false
            }
            return true
        }

        /**
         * Returns null only when creating the JSONObject throws. After that an object is always
         * returned, even when filling it fails partway.
         */
        @JvmStatic
        fun buildClickSignals(assetId: String?, context: Context, baseCoord: Point, currentCoord: Point): JSONObject? {
            val jsonObject: JSONObject
            try {
                jsonObject = JSONObject()
            } catch (e: Exception) {
                zzcho.zzh("Error occurred while grabbing click signals.", e)
                return null
            }
            try {
                var clickPoint: JSONObject? = null
                val point = JSONObject()
                try {
                    SignalConfig.instance.pixelConverter.let {
                        point.put("x", it.zzb(context, currentCoord.x))
                        point.put("y", it.zzb(context, currentCoord.y))
                        point.put("start_x", it.zzb(context, baseCoord.x))
                        point.put("start_y", it.zzb(context, baseCoord.y))
                    }
                    clickPoint = point
                } catch (e: JSONException) {
                    zzcho.zzh("Error occurred while putting signals into JSON object.", e)
                }
                // When the point could not be built, clickPoint is null. JSONObject.put with null
                // removes the key, so "click_point" is left out. A null assetId leaves out
                // "asset_id" in the same way.
                jsonObject.put("click_point", clickPoint)
                jsonObject.put("asset_id", assetId)
                return jsonObject
            } catch (e: Exception) {
                zzcho.zzh("Error occurred while grabbing click signals.", e)
            }
            return jsonObject
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun buildRectInfo(context: Context, receiver: Rect): JSONObject {
            return JSONObject()
                .apply {
                    SignalConfig.instance.pixelConverter.let {
                        put("width", it.zzb(context, receiver.right - receiver.left))
                        put("height", it.zzb(context, receiver.bottom - receiver.top))
                        put("x", it.zzb(context, receiver.left))
                        put("y", it.zzb(context, receiver.top))
                        put("relative_to", "self")
                    }
                }
        }

        /**
         * A null view gives an empty object. An exception while measuring skips "frame" and
         * "visible_bounds", but the flag-driven fields below are still attempted.
         */
        @JvmStatic
        fun buildNativeViewBounds(context: Context, view: View?): JSONObject {
            val jsonObject = JSONObject()
            if (view == null) return jsonObject
            try {
                val location = intArrayOf(0, 0).also { view.getLocationOnScreen(it) }
                val size = intArrayOf(view.measuredWidth, view.measuredHeight)
                var parent: ViewParent? = view.parent
                // Each dimension shrinks to the smallest measured ancestor, giving the most that
                // can be visible. For example, a 500x300 view in a 400x600 parent gives 400x300.
                // The walk stops at the first parent that is not a ViewGroup.
                while (parent is ViewGroup) {
                    size[0] = min(parent.measuredWidth, size[0])
                    size[1] = min(parent.measuredHeight, size[1])
                    parent = parent.parent
                }
                jsonObject.put(
                    "frame",
                    JSONObject().apply {
                        SignalConfig.instance.pixelConverter.let {
                            put("width", it.zzb(context, view.measuredWidth))
                            put("height", it.zzb(context, view.measuredHeight))
                            put("x", it.zzb(context, location[0]))
                            put("y", it.zzb(context, location[1]))
                            put("maximum_visible_width", it.zzb(context, size[0]))
                            put("maximum_visible_height", it.zzb(context, size[1]))
                            put("relative_to", "window")
                        }
                    }
                )
                val rect = Rect()
                val zzb = if (view.getGlobalVisibleRect(rect)) {
                    buildRectInfo(context, rect)
                } else {
                    // When the view is not visible, the bounds are zero-sized at the view's screen
                    // position.
                    JSONObject().apply {
                        SignalConfig.instance.pixelConverter.let {
                            put("width", 0); put("height", 0)
                            put("x", it.zzb(context, location[0]))
                            put("y", it.zzb(context, location[1]))
                            put("relative_to", "window")
                        }
                    }
                }
                jsonObject.put("visible_bounds", zzb)
            } catch (e: Exception) {
                zzcho.zzj("Unable to get native ad view bounding box")
            }
            if (AdSettings.instance.flags.zzb(zzbjj.zzfG) as Boolean) {
                val templateType =
                    view.parent?.run {
                        try {
                            javaClass.getMethod("getTemplateTypeName").invoke(this) as String
                        } catch (e: NoSuchMethodException) {
                            ""
                        } catch (e2: SecurityException) {
                            zzcho.zzh("Cannot access method getTemplateTypeName: ", e2)
                            ""
                        } catch (e3: IllegalAccessException) {
                            zzcho.zzh("Cannot access method getTemplateTypeName: ", e3)
                            ""
                        } catch (e4: InvocationTargetException) {
                            zzcho.zzh("Cannot access method getTemplateTypeName: ", e4)
                            ""
                        }
                    } ?: ""

                // The template name maps in two steps. "small_template" gives 1, "medium_template"
                // gives 2, and anything else, including a parent without the method, gives 0.
                when (templateType) {
                    "small_template" -> 0
                    "medium_template" -> 1
                    else -> -1
                }.let {
                    try {
                        when (it) {
                            0 -> jsonObject.put("native_template_type", 1)
                            1 -> jsonObject.put("native_template_type", 2)
                            else -> jsonObject.put("native_template_type", 0)
                        }
                    } catch (e: JSONException) {
                        zzcho.zzh("Could not log native template signal to JSON", e)
                    }
                }
            }
            if (AdSettings.instance.flags.zzb(zzbjj.zzhf) as Boolean) {
                try {
                    // A null layoutParams throws here and is caught, so both layout-type keys are
                    // left out.
                    val paramValue = view.layoutParams
                    jsonObject.put("view_width_layout_type", toLayoutTypeCode(paramValue.width) - 1)
                    jsonObject.put("view_height_layout_type", toLayoutTypeCode(paramValue.height) - 1)
                } catch (e: Exception) {
                    LogUtils.log("Unable to get native ad view layout types")
                }
            }
            return jsonObject
        }

        /**
         * Each asset's frame is relative to viewRoot's on-screen position. Entries whose view has
         * been collected are skipped. A JSONException affects only its own entry.
         */
        @JvmStatic
        fun buildAssetViewsInfo(context: Context, assetsView: Map<String, WeakReference<View>>?, mapClickableView: Map<String, *>?, viewRoot: View?, scaleType: ImageView.ScaleType?): JSONObject {
            val viewInfoObject = JSONObject()
            if (assetsView == null || viewRoot == null) return viewInfoObject

            return (viewRoot.run {
                IntArray(2).also {
                    getLocationOnScreen(it)
                }
            }).let {
                for (entry in assetsView.entries) {
                    entry.value.get()?.run {
                        val left = IntArray(2).also {
                            getLocationOnScreen(it)
                        }

                        val viewInfo = JSONObject()
                        try {
                            val frame = JSONObject().apply {
                                SignalConfig.instance.pixelConverter.let { signal ->
                                    put("width", signal.zzb(context, measuredWidth))
                                    put("height", signal.zzb(context, measuredHeight))
                                    put("x", signal.zzb(context, left[0] - it[0]))
                                    put("y", signal.zzb(context, left[1] - it[1]))
                                    put("relative_to", "ad_view")
                                }
                            }
                            viewInfo.put("frame", frame)
                            val rect = Rect()
                            val visibleBound =
                                if (getLocalVisibleRect(rect)) {
                                    buildRectInfo(context, rect)
                                } else {
                                    JSONObject().apply {
                                        SignalConfig.instance.pixelConverter.let { signal ->
                                            put("width", 0)
                                            put("height", 0)
                                            put("x", signal.zzb(context, left[0] - it[0]))
                                            put("y", signal.zzb(context, left[1] - it[1]))
                                            put("relative_to", "ad_view")
                                        }
                                    }
                                }
                            viewInfo.put("visible_bounds", visibleBound)
                            // Only the asset with key "3010" gets the flag-driven extra fields
                            // below.
                            if (entry.key == "3010") {
                                if (AdSettings.instance.flags.zzb(zzbjj.zzhe) as Boolean) {
                                    viewInfo.put("mediaview_graphics_matrix", matrix.toShortString())
                                }
                                if (AdSettings.instance.flags.zzb(zzbjj.zzhf) as Boolean) {
                                    layoutParams.let { params ->
                                        viewInfo.put(
                                            "view_width_layout_type",
                                            toLayoutTypeCode(params.width) - 1
                                        )
                                        viewInfo.put(
                                            "view_height_layout_type",
                                            toLayoutTypeCode(params.height) - 1
                                        )
                                    }
                                }
                                if (AdSettings.instance.flags.zzb(zzbjj.zzhg) as Boolean) {
                                    val viewHierachy = ArrayList<Int>()
                                    viewHierachy.add(id)
                                    var parent = this.parent
                                    // Collects ids from the asset up to the first parent that is
                                    // not a View. Views without an id add View.NO_ID (-1) to the
                                    // path.
                                    while (parent is View) {
                                        val current = parent
                                        viewHierachy.add(current.id)
                                        parent = current.parent
                                    }
                                    viewInfo.put("view_path", TextUtils.join("/", viewHierachy))
                                }
                                if (AdSettings.instance.flags.zzb(zzbjj.zzhh) as Boolean && scaleType != null) {
                                    viewInfo.put("mediaview_scale_type", scaleType.ordinal)
                                }
                            }
                            if (this is TextView) {
                                viewInfo.put("text_color", currentTextColor)
                                viewInfo.put("font_size", textSize.toDouble())
                                viewInfo.put("text", text)
                            }
                            // Clickable only when the key is in mapClickableView and the view
                            // itself is clickable. A null map gives false.
                            val isClickable =
                                mapClickableView?.let { map ->
                                    map.keys.contains(entry.key) && this.isClickable
                                } ?: false
                            viewInfo.put("is_clickable", isClickable)
                            viewInfoObject.put(entry.key, viewInfo)
                        } catch (e: JSONException) {
                            zzcho.zzj("Unable to get asset views information")
                        }
                    }

                }
                viewInfoObject
            }

        }

        /**
         * "prod|offer" gives "prod", and "a|" gives "a". A sku without '|' is returned unchanged,
         * and one with more than one '|' throws.
         */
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
         * With the flag on, an ancestor of type ScrollView counts as scrolled content. With it
         * off, the view only counts when an AdapterView ancestor reports a position other than -1.
         * A null view or an exception leaves the key out.
         */
        @JvmStatic
        fun buildScrollViewInfo(view: View?): JSONObject =
            JSONObject().apply {
                view?.let { v ->
                    try {
                        if (AdSettings.instance.flags.zzb(zzbjj.zzhd) as Boolean) {
                            var parentView = v.parent
                            while (parentView != null && parentView !is ScrollView) {
                                parentView = parentView.parent
                            }
                            val isInScrollView = parentView != null
                            this.put("contained_in_scroll_view", isInScrollView)
                        } else {
                            var parentView = v.parent
                            while (parentView != null && parentView !is AdapterView<*>) {
                                parentView = parentView.parent
                            }
                            val viewPosition =
                                (if (parentView == null) -1 else (parentView as AdapterView<*>).getPositionForView(
                                    v
                                ))
                            this.put("contained_in_scroll_view", viewPosition != -1)
                        }
                    } catch (e: Exception) {
                        // Do nothing
                    }
                }
            }

        @JvmStatic
        fun buildLockScreenInfo(context: Context?, view: View?): JSONObject =
            JSONObject().apply {
                // A null view gives an empty object. A null context or a missing KeyguardManager
                // reports the keyguard as unlocked.
                view?.let { v ->
                    AdsHelper.instance.lockScreenHelper.run {
                        try {
                            this@apply.put("can_show_on_lock_screen", LockScreenHelper.canShowOnLockScreen(v))
                            val isKeyguardLocked =
                                context?.run {
                                    val keyguardService = getSystemService(Context.KEYGUARD_SERVICE)
                                    (keyguardService as? KeyguardManager)?.isKeyguardLocked
                                        ?: false
                                } ?: false
                            this@apply.put("is_keyguard_locked", isKeyguardLocked)
                        } catch (e: JSONException) {
                            zzcho.zzj("Unable to get lock screen information")
                        }
                    }
                }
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
                if (it.availabilityTimeInMillis > now) return@forEach
                val episodes = ArrayList<EpisodeMetadata>()
                it.episodes.forEach { episode ->
                    if (episode.availabilityTimeInMillis > now) return@forEach
                    episodes.add(episode)
                }
                if (episodes.isNotEmpty()) {
                    result.add(it.copyWithEpisodes(episodes))
                }
            }
            return result
        }

        /**
         * With no content type, UTF-8 is used and the type stays null. When the type names no
         * charset, the string is encoded as UTF-8 and the type is re-parsed with "; charset=utf-8"
         * appended. Otherwise the declared charset is used.
         */
        @JvmStatic
        fun toRequestBody(s: String, contentType: HttpConstants?): RequestBody {
            var contentType = contentType
            var charset: Charset = Charsets.UTF_8
            if (contentType != null) {
                val resolvedCharset = contentType.charset(null)
                if (resolvedCharset == null) {
                    contentType = MediaTypes.parse("$contentType; charset=utf-8")
                } else {
                    charset = resolvedCharset
                }
            }

            val bytes = s.toByteArray(charset)
            val length = bytes.size

            // Offset 0 and the full length always pass this check.
            ArrayChecks.checkOffsetAndCount(bytes.size, 0, length)
            return RequestBody(contentType, length, bytes, 0)
        }

        @JvmStatic
        fun createOverlayLayoutParams(): WindowManager.LayoutParams {
            val layoutParams = WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                0,
                0,
                PixelFormat.TRANSPARENT
            )
            // The flags come entirely from the remote setting and replace any default flags rather
            // than adding to them.
            layoutParams.flags =
                AdSettings.instance.flags.zzb(zzbjj.zzhk) as Int
            layoutParams.type = 2

            // START or TOP makes x and y measure from the top-start corner.
            layoutParams.gravity = Gravity.START or Gravity.TOP
            return layoutParams
        }


        /**
         * Checks an RSA SHA-256 signature over the UTF-8 bytes of data. The signature is URL-safe
         * Base64. Any failure, including bad Base64 or an unsuitable key, returns false instead of
         * throwing.
         */
        @JvmStatic
        fun verifySignature(
            publicKey: PublicKey,
            data: String,
            signature: String
        ): Boolean {
            return try {
                val signatureInstance = Signature.getInstance("SHA256withRSA")
                signatureInstance.initVerify(publicKey)
                signatureInstance.update(data.toByteArray())
                val signatureBytes = Base64.decode(signature, Base64.URL_SAFE)
                signatureInstance.verify(signatureBytes)
            } catch (e: Exception) {
                false
            }

        }

        /**
         * Removes PEM armour and newlines, then decodes standard Base64 as an X.509
         * SubjectPublicKeyInfo RSA key. Input that is not Base64 throws IllegalArgumentException
         * from Base64.decode.
         */
        @JvmStatic
        @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
        fun parsePublicKey(key: String): PublicKey =
            Base64.decode(
                key.replace("\n", "")
                    .replace("-----BEGIN PUBLIC KEY-----", "")
                    .replace("-----END PUBLIC KEY-----",""),
                Base64.DEFAULT
            ).let {
                val spec = X509EncodedKeySpec(it)
                KeyFactory.getInstance("RSA").generatePublic(spec)
            }

        /**
         * Runs the key fetch on the app executor and blocks the caller for at most 5 seconds.
         * Whatever response.result holds when the wait ends is returned, which is null if nothing
         * was stored yet. A timeout is not reported apart from that. InterruptedException from the
         * wait propagates.
         */
        @JvmStatic
        @Throws(MalformedURLException::class, InterruptedException::class)
        fun fetchPublicKey(kid: String): String? {
            val filters =
                URL("https", "www.${AppConfig.domain}", "/.well-known/oauth/openid/keys/")
            val lock = ReentrantLock()
            val condition = lock.newCondition()
            val response = AuthSession()
            // The lock and condition passed to the fetcher are the same ones waited on below.
            AppConfig.getExecutor().execute(PublicKeyFetcher(filters, response, kid, lock, condition))
            // await releases the lock while waiting and takes it back before returning. The
            // finally block unlocks on both the timeout and the interrupt path.
            lock.let {
                it.lock()
                try {
                    condition.await(5000L, TimeUnit.MILLISECONDS)
                } finally {
                    it.unlock()
                }
            }
            return response.result as String?
        }
    }
}
