// Pasted library internals moved aside from ViewUtils: out of the build (see README).
package app.tint.resources

import adclient.AdSettings
import adclient.SignalConfig
import adruntime.AdsHelper
import adutil.LockScreenHelper
import adutil.LogUtils
import android.app.KeyguardManager
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Base64
import android.view.Gravity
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
import bundlecompat.BundleParcelables
import com.google.android.gms.internal.ads.zzbjj
import com.google.android.gms.internal.ads.zzcho
import com.google.android.gms.internal.ads.zzfil
import app.util.AppUtils
import http.HttpConstants
import http.RequestBody
import httpcore.ArrayChecks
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

/**
 * Static helpers in the companion: index and argument checks that throw with formatted messages, a
 * Bundle lookup, flag-driven gates, JSON builders for click and view geometry, request body
 * encoding, overlay LayoutParams, and RSA key parsing, fetching and verification.
 */
class ViewUtilsLibraryCopies {
    companion object {
        /**
         * A negative index is reported before size is checked. A negative size throws instead of
         * producing a message.
         */
        @JvmStatic
        fun describeIndexError(index: Int, size: Int, desc: String): String {
            // Index is tested before size, so index -1 with size -1 still returns the
            // negative-index text and throws nothing here.
            if (index < 0) {
                return AppUtils.format("%s (%s) must not be negative", desc, index)
            }
            if (size < 0) {
                // This exception is thrown while a caller is still forming its message, so it
                // replaces the IndexOutOfBoundsException that caller was building.
                throw IllegalArgumentException("negative size: $size")
            }
            // Reached for any non-negative index with a non-negative size. Callers only call here
            // after a bound has already failed.
            return AppUtils.format("%s (%s) must not be greater than size (%s)", desc, index, size)
        }

        @JvmStatic
        fun checkPositionIndex(index: Int, size: Int) {
            // A position index may equal size, as an insertion point. checkElementIndex allows at
            // most size - 1.
            if (index < 0 || index > size) {
                // For example, with size 3, index 3 passes and index 4 throws with the
                // greater-than-size message.
                throw IndexOutOfBoundsException(describeIndexError(index, size, "index"))
            }
        }

        @JvmStatic
        fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            // Valid when 0 <= start <= end <= size. The message names the first bound that fails,
            // start before end, and otherwise their order. For example, start 3, end 2, size 5
            // reports that end 2 is less than start 3.
            if ((start < 0) || (end < start) || (end > size)) {
                // start is checked against size as well as zero. For example, start 6, end 7, size
                // 5 reports the start index even though end is also out of range. Start 2, end 9,
                // size 5 passes the start test and reports the end index. The order message is
                // reached only when both indexes lie in 0..size, so the failure there must be end
                // below start.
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
            // With size 3, the valid indexes are 0 to 2, and index 3 throws the less-than-size
            // message.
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
            // Unlike checkStateMessage, a null message stays null here instead of becoming the
            // text "null".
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

        /**
         * Each of these overloads formats its value into errorMessage only on failure. The Int and
         * Long versions take a primitive, so nothing is boxed when the check passes.
         */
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
            // As with checkStateMessage, a null errorMessage becomes the text "null", and any
            // other object is converted with toString.
            if (reference == null) {
                throw NullPointerException(errorMessage.toString())
            }
        }

        /**
         * From API 34 the typed lookup is used. Below it, the untyped value is kept only when it
         * is a ParcelableValue, so a value of another type gives null, as does a missing key.
         */
        @JvmStatic
        fun getParcelableCompat(bundle: Bundle, key: String): Any? {
            // SDK_INT is read at run time, so the same build takes either path depending on the
            // device.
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
         * Checks run in order and the first decisive one wins: the pkgConfig gate, then an
         * override flag, then the package list. The list is separated by ';' and matched exactly,
         * with no trimming, so "a.b; c.d" does not match "c.d". An empty list or a null context
         * gives false.
         */
        @JvmStatic
        fun isPackageAllowed(context: Context?, pkgConfig: zzfil): Boolean {
            // A false zzO on pkgConfig ends the check before any flag is read.
            if (!pkgConfig.zzO) {
                return false
            }
            // When the zzhi flag is on, the zzhl flag decides alone and the package list is never
            // read.
            if (AdSettings.instance.flags.zzb(zzbjj.zzhi) as Boolean) {
                // For example, with zzhi on and zzhl off, every package is refused, even one that
                // appears in the list.
                return AdSettings.instance.flags.zzb(zzbjj.zzhl) as Boolean
            }

            val packages = AdSettings.instance.flags.zzb(zzbjj.zzhj) as String
            return if (packages.isNotEmpty() && context != null) {
                // For example, with the list "a.b;c.d", package c.d matches and c.d.e does not,
                // since each entry is compared whole. An empty entry from a stray ';', as in
                // "a.b;", never matches, because a package name is never empty.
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
                // The four coordinates pass through pixelConverter.zzb with the context: x and y
                // come from currentCoord, start_x and start_y from baseCoord.
                val point = JSONObject()
                try {
                    SignalConfig.instance.pixelConverter.let {
                        point.put("x", it.zzb(context, currentCoord.x))
                        point.put("y", it.zzb(context, currentCoord.y))
                        point.put("start_x", it.zzb(context, baseCoord.x))
                        point.put("start_y", it.zzb(context, baseCoord.y))
                    }
                    // clickPoint is set only after all four puts succeed, so a JSONException
                    // partway drops the whole point rather than keeping some of its fields.
                    clickPoint = point
                } catch (e: JSONException) {
                    zzcho.zzh("Error occurred while putting signals into JSON object.", e)
                }
                // When the point could not be built, clickPoint is null. JSONObject.put with null
                // removes the key, so "click_point" is left out. A null assetId leaves out
                // "asset_id" in the same way.
                jsonObject.put("click_point", clickPoint)
                jsonObject.put("asset_id", assetId)
                // The outer catch covers any other exception, including one from the two top-level
                // puts. The object is then returned from the last line with whatever it already
                // holds.
                return jsonObject
            } catch (e: Exception) {
                zzcho.zzh("Error occurred while grabbing click signals.", e)
            }
            return jsonObject
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun buildRectInfo(context: Context, receiver: Rect): JSONObject {
            // Width is right minus left and height is bottom minus top, and x and y are the left
            // and top edges, each passed through pixelConverter.zzb. For example, Rect(10, 20,
            // 110, 70) gives a raw width of 100 and height of 50 before conversion. relative_to is
            // always "self", whichever rect is passed, and a JSONException propagates as declared.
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
                // getLocationOnScreen fills the two-element array with the view's screen x and y.
                val location = intArrayOf(0, 0).also { view.getLocationOnScreen(it) }
                // Measured sizes are used, so a view that has not been measured contributes 0, and
                // the minimum stays 0 all the way up.
                val size = intArrayOf(view.measuredWidth, view.measuredHeight)
                // The walk starts at the direct parent, so the view's own size is the starting
                // upper bound.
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
                            // The frame reports the view's own measured size, not the shrunk size,
                            // alongside the maximum visible size from the walk.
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
                // getGlobalVisibleRect returns false when no part of the view is visible.
                // Otherwise rect holds the visible part, which buildRectInfo describes.
                val zzb = if (view.getGlobalVisibleRect(rect)) {
                    buildRectInfo(context, rect)
                } else {
                    // When the view is not visible, the bounds are zero-sized at the view's screen
                    // position.
                    JSONObject().apply {
                        SignalConfig.instance.pixelConverter.let {
                            // Width and height are the literal 0 and are not converted, while x
                            // and y still go through pixelConverter.zzb.
                            put("width", 0); put("height", 0)
                            put("x", it.zzb(context, location[0]))
                            put("y", it.zzb(context, location[1]))
                            put("relative_to", "window")
                        }
                    }
                }
                // visible_bounds is put after frame, so a failure while describing the visible
                // rect keeps frame and drops only visible_bounds.
                jsonObject.put("visible_bounds", zzb)
            } catch (e: Exception) {
                zzcho.zzj("Unable to get native ad view bounding box")
            }
            if (AdSettings.instance.flags.zzb(zzbjj.zzfG) as Boolean) {
                // The template name is read reflectively from the direct parent through a public
                // getTemplateTypeName method. A null parent falls back to the empty string through
                // the elvis.
                val templateType =
                    view.parent?.run {
                        // A parent without the method gives the empty string silently.
                        try {
                            javaClass.getMethod("getTemplateTypeName").invoke(this) as String
                        } catch (e: NoSuchMethodException) {
                            ""
                        } catch (e2: SecurityException) {
                            // SecurityException, IllegalAccessException and
                            // InvocationTargetException are each logged with the same message
                            // before falling back to the empty string.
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
                        // A failed put skips only native_template_type, and the method goes on to
                        // the layout-type block.
                        zzcho.zzh("Could not log native template signal to JSON", e)
                    }
                }
            }
            if (AdSettings.instance.flags.zzb(zzbjj.zzhf) as Boolean) {
                try {
                    // A null layoutParams throws here and is caught, so both layout-type keys are
                    // left out.
                    val paramValue = view.layoutParams
                    // Both puts share one try, so if the width key fails, the height key is not
                    // written either.
                    jsonObject.put("view_width_layout_type", toLayoutTypeCode(paramValue.width) - 1)
                    jsonObject.put("view_height_layout_type", toLayoutTypeCode(paramValue.height) - 1)
                } catch (e: Exception) {
                    // This failure is logged through LogUtils, and the object is still returned.
                    LogUtils.log("Unable to get native ad view layout types")
                }
            }
            // Depending on flags and failures, the result can hold any subset of frame,
            // visible_bounds, native_template_type and the two layout-type keys.
            return jsonObject
        }

        /**
         * Each asset's frame is relative to viewRoot's on-screen position. Entries whose view has
         * been collected are skipped. A JSONException affects only its own entry.
         */
        @JvmStatic
        fun buildAssetViewsInfo(context: Context, assetsView: Map<String, WeakReference<View>>?, mapClickableView: Map<String, *>?, viewRoot: View?, scaleType: ImageView.ScaleType?): JSONObject {
            val viewInfoObject = JSONObject()
            // A null asset map or root gives an empty object. A non-null empty map also gives one,
            // after the root's position has been read.
            if (assetsView == null || viewRoot == null) return viewInfoObject

            return (viewRoot.run {
                IntArray(2).also {
                    getLocationOnScreen(it)
                }
            }).let {
                // Entries are visited in the map's iteration order, and each surviving one becomes
                // a key of the result under its asset key.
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
                                    // For example, a root at (100, 200) and an asset at (130, 260)
                                    // give a raw x of 30 and y of 60 before conversion.
                                    put("x", signal.zzb(context, left[0] - it[0]))
                                    put("y", signal.zzb(context, left[1] - it[1]))
                                    put("relative_to", "ad_view")
                                }
                            }
                            viewInfo.put("frame", frame)
                            val rect = Rect()
                            // getLocalVisibleRect reports the visible part in the asset's own
                            // coordinates, and that part is described by buildRectInfo.
                            val visibleBound =
                                if (getLocalVisibleRect(rect)) {
                                    buildRectInfo(context, rect)
                                } else {
                                    JSONObject().apply {
                                        SignalConfig.instance.pixelConverter.let { signal ->
                                            put("width", 0)
                                            put("height", 0)
                                            // As in buildNativeViewBounds, an invisible asset gets
                                            // a literal zero width and height with converted x and
                                            // y. Here x and y are offsets from the root, not
                                            // screen positions.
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
                                // Each of these four flags is checked on its own, so any subset of
                                // their keys can appear.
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
                                    // For example, an asset with id 5 under parents with ids 7 and
                                    // 9 gives the view_path "5/7/9", read from the asset upward.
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
                                // Only the ordinal of scaleType is written, and only when one was
                                // passed.
                                if (AdSettings.instance.flags.zzb(zzbjj.zzhh) as Boolean && scaleType != null) {
                                    viewInfo.put("mediaview_scale_type", scaleType.ordinal)
                                }
                            }
                            // Any TextView asset, whatever its key, also gets its current text
                            // color, its text size in pixels and its text.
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
                            // The entry is stored only after every field is written, so a
                            // JSONException drops the asset's whole entry rather than part of it.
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
         * With the flag on, an ancestor of type ScrollView counts as scrolled content. With it
         * off, the view only counts when an AdapterView ancestor reports a position other than -1.
         * A null view or an exception leaves the key out.
         */
        @JvmStatic
        fun buildScrollViewInfo(view: View?): JSONObject =
            JSONObject().apply {
                view?.let { v ->
                    try {
                        // The flag picks one of two tests, and both write the same key.
                        if (AdSettings.instance.flags.zzb(zzbjj.zzhd) as Boolean) {
                            var parentView = v.parent
                            // The walk follows parent links up to the root. For example, a
                            // ScrollView three levels up gives true.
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
                            // Only the nearest AdapterView ancestor is asked, and a view outside
                            // its current items gets -1.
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

        /**
         * Puts can_show_on_lock_screen from LockScreenHelper first and is_keyguard_locked from the
         * system keyguard second.
         */
        @JvmStatic
        fun buildLockScreenInfo(context: Context?, view: View?): JSONObject =
            JSONObject().apply {
                // A null view gives an empty object. A null context or a missing KeyguardManager
                // reports the keyguard as unlocked.
                view?.let { v ->
                    AdsHelper.instance.lockScreenHelper.run {
                        try {
                            // A JSONException from either put ends the block, so the keyguard key
                            // may be missing.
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
         * With no content type, UTF-8 is used and the type stays null. When the type names no
         * charset, the string is encoded as UTF-8 and the type is re-parsed with "; charset=utf-8"
         * appended. Otherwise the declared charset is used.
         */
        @JvmStatic
        fun toRequestBody(s: String, contentType: HttpConstants?): RequestBody {
            // The parameter is shadowed by a var so that the re-parsed type can replace it before
            // the body is built.
            var contentType = contentType
            var charset: Charset = Charsets.UTF_8
            if (contentType != null) {
                val resolvedCharset = contentType.charset(null)
                if (resolvedCharset == null) {
                    contentType = MediaTypes.parse("$contentType; charset=utf-8")
                } else {
                    // A declared charset is used as is, so characters that the charset cannot
                    // encode are replaced during encoding.
                    charset = resolvedCharset
                }
            }

            // The length is the byte count after encoding, not the string length. For example, "é"
            // is one character but two bytes in UTF-8.
            val bytes = s.toByteArray(charset)
            val length = bytes.size

            // Offset 0 and the full length always pass this check.
            ArrayChecks.checkOffsetAndCount(bytes.size, 0, length)
            // The body wraps the whole array from offset 0 with that byte length and the content
            // type, which may have been re-parsed.
            return RequestBody(contentType, length, bytes, 0)
        }

        @JvmStatic
        fun createOverlayLayoutParams(): WindowManager.LayoutParams {
            // The type and flags given to the constructor, both 0, are overwritten below. Only the
            // wrap-content size and the transparent pixel format are kept from it.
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
                // A new Signature is created on every call, so concurrent callers share no
                // verifier state.
                val signatureInstance = Signature.getInstance("SHA256withRSA")
                signatureInstance.initVerify(publicKey)
                signatureInstance.update(data.toByteArray())
                // URL_SAFE expects '-' and '_' in place of '+' and '/', so a standard Base64
                // signature containing those characters fails to decode and returns false.
                val signatureBytes = Base64.decode(signature, Base64.URL_SAFE)
                // verify returns false for a well-formed signature that does not match, and the
                // catch also turns malformed input into false, so callers cannot tell the two
                // cases apart.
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
                // Base64.DEFAULT decodes the standard alphabet, unlike the URL-safe alphabet that
                // verifySignature expects for signatures.
                val spec = X509EncodedKeySpec(it)
                // generatePublic throws InvalidKeySpecException when the decoded bytes are not a
                // valid RSA key spec.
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
            // The lock is created on every call, so each fetch waits only on its own fetcher.
            val lock = ReentrantLock()
            val condition = lock.newCondition()
            // response is passed to the fetcher, and its result is what this method returns.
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
            // The cast lets a null result through, and a result that is not a String throws
            // ClassCastException.
            return response.result as String?
        }
    }
}
