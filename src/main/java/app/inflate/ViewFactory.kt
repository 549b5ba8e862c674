/*
 * onViewCreated gives each attribute a prefixed name and offers it to the registry handlers that
 * match the view, until one accepts it. generateLayoutParams lets compiled XML go through the
 * parent. For runtime XML it parses sizes and margins itself, and dimension turns strings such as
 * "16dp" into pixels. DEFAULT is a shared instance, and the open methods let subclasses replace
 * either step.
 */
package app.inflate

import android.content.res.XmlResourceParser
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.tint.InflaterRegistry
import org.xmlpull.v1.XmlPullParser

/**
 * Applies a tag's attributes to the view built for it, through the attribute inflaters of
 * [InflaterRegistry], and builds the layout params a parent gives the view. Attribute names are
 * passed on with their prefix, e.g. "android:id" or "app:ds_target".
 */
open class ViewFactory {

    /**
     * Handlers are tried in registry order, and the first one that matches the view and returns
     * true ends the search for that attribute. An attribute no handler accepts is dropped; a null
     * value is skipped.
     */
    open fun onViewCreated(view: View, attrs: AttributeSet) {
        for (index in 0 until attrs.attributeCount) {
            val name = qualifiedName(attrs, index)
            val value = attrs.getAttributeValue(index) ?: continue
            for (handler in InflaterRegistry.handlers) {
                if (handler.matchesView(view) && handler.applyAttribute(view, name, value)) {
                    break
                }
            }
        }
    }

    /**
     * Compiled layouts go through the parent itself. Runtime XML cannot be styled, so the size
     * and margins are read from the android:layout_* attributes.
     */
    open fun generateLayoutParams(parent: ViewGroup, attrs: AttributeSet): ViewGroup.LayoutParams {
        if (attrs is XmlResourceParser) {
            return parent.generateLayoutParams(attrs)
        }
        val width = layoutSize(parent, attrs.getAttributeValue(ANDROID_NS, "layout_width"))
        val height = layoutSize(parent, attrs.getAttributeValue(ANDROID_NS, "layout_height"))
        // Weight is read only for a LinearLayout parent; every other parent type gets
        // MarginLayoutParams, or FrameLayout.LayoutParams for a FrameLayout, with no gravity read.
        val params = when (parent) {
            is LinearLayout -> LinearLayout.LayoutParams(width, height).apply {
                attrs.getAttributeValue(ANDROID_NS, "layout_weight")?.let { weight = it.toFloat() }
            }
            is FrameLayout -> FrameLayout.LayoutParams(width, height)
            else -> ViewGroup.MarginLayoutParams(width, height)
        }
        // layout_margin, when present, overrides all four sides, so layout_margin="8px" with
        // layout_marginLeft="2px" gives 8 on every side. Start and end are read only as fallbacks
        // and are placed on the left and right.
        val margin = attrs.getAttributeValue(ANDROID_NS, "layout_margin")?.let { dimension(parent, it) }
        params.setMargins(
            margin ?: dimensionOf(parent, attrs, "layout_marginLeft", "layout_marginStart"),
            margin ?: dimensionOf(parent, attrs, "layout_marginTop"),
            margin ?: dimensionOf(parent, attrs, "layout_marginRight", "layout_marginEnd"),
            margin ?: dimensionOf(parent, attrs, "layout_marginBottom")
        )
        return params
    }

    /**
     * Names are tried in order and the first present one wins; if none is present the result is 0.
     */
    private fun dimensionOf(parent: ViewGroup, attrs: AttributeSet, vararg names: String): Int {
        for (name in names) {
            val value = attrs.getAttributeValue(ANDROID_NS, name) ?: continue
            return dimension(parent, value)
        }
        return 0
    }

    /**
     * A missing size counts as wrap_content.
     */
    private fun layoutSize(parent: ViewGroup, value: String?): Int = when (value) {
        null, "wrap_content" -> ViewGroup.LayoutParams.WRAP_CONTENT
        "match_parent", "fill_parent" -> ViewGroup.LayoutParams.MATCH_PARENT
        else -> dimension(parent, value)
    }

    /**
     * A suffix-free number such as "12" is taken as pixels. "10dp" at density 2.625 gives 26.25,
     * which toInt truncates to 26. A value that is not numeric throws NumberFormatException.
     */
    private fun dimension(parent: ViewGroup, value: String): Int {
        val metrics = parent.resources.displayMetrics
        val unit = UNITS.entries.firstOrNull { value.endsWith(it.key) }
            ?: return value.toFloat().toInt()
        val amount = value.substring(0, value.length - unit.key.length).toFloat()
        return TypedValue.applyDimension(unit.value, amount, metrics).toInt()
    }

    companion object {
        private const val ANDROID_NS = "http://schemas.android.com/apk/res/android"

        private val UNITS = linkedMapOf(
            "dip" to TypedValue.COMPLEX_UNIT_DIP,
            "dp" to TypedValue.COMPLEX_UNIT_DIP,
            "sp" to TypedValue.COMPLEX_UNIT_SP,
            "px" to TypedValue.COMPLEX_UNIT_PX,
            "pt" to TypedValue.COMPLEX_UNIT_PT,
            "in" to TypedValue.COMPLEX_UNIT_IN,
            "mm" to TypedValue.COMPLEX_UNIT_MM
        )

        /**
         * The class keeps no per-call state, so one instance can serve every inflation.
         */
        @JvmField
        val DEFAULT = ViewFactory()

        /**
         * A name read from an attribute set of a namespace-aware parser has no prefix. The
         * namespace is read from the parser when the set is one, and otherwise found by looking the
         * value up under the android namespace and under no namespace.
         */
        private fun qualifiedName(attrs: AttributeSet, index: Int): String {
            val name = attrs.getAttributeName(index)
            if (name.contains(':')) return name
            val namespace = if (attrs is XmlPullParser) {
                attrs.getAttributeNamespace(index)
            } else {
                val value = attrs.getAttributeValue(index)
                // The first namespace whose value equals this attribute's value wins. A value
                // found under neither namespace is labelled app.
                when (value) {
                    attrs.getAttributeValue(ANDROID_NS, name) -> ANDROID_NS
                    attrs.getAttributeValue("", name) -> ""
                    else -> "app"
                }
            }
            // Any namespace other than android becomes app:, whatever its URI; a null or empty
            // namespace leaves the name bare.
            return when (namespace) {
                ANDROID_NS -> "android:$name"
                null, "" -> name
                else -> "app:$name"
            }
        }
    }
}
