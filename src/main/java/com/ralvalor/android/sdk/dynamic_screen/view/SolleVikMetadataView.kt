package com.ralvalor.android.sdk.dynamic_screen.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.ViewGroup
import app.analytics2.HighlightMode
import highlight.ViewHighlighter
import styleable.StyleableAttributes
import sollevik.graph.AppInstance

/**
 * A marker view with no visible content. It measures to zero, draws nothing and positions no
 * children. Its only effect is highlighting its parent during layout.
 */
open class SolleVikMetadataView : ViewGroup {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        extractAttribute(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        extractAttribute(context, attrs)
    }

    // == Primitives ==
    private var highlightViews: Boolean = false

    /**
     * When this method is called, the layout bounds of the parent are known as well as the
     * layout bounds of any children of ViewGroups. Subclasses should use this method to position
     * all children within this layout.
     *
     * @param changed This is a new size or position for this view
     * @param l       Left position, relative to parent
     * @param t       Top position, relative to parent
     * @param r       Right position, relative to parent
     * @param b       Bottom position, relative to parent
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // In edit mode only the XML flag matters, and AppInstance is never read, because the
        // highlightViews check short-circuits below.
        if (isInEditMode && highlightViews) {
            ViewHighlighter.highlight(parent as ViewGroup)
            return
        }
        // Outside edit mode both the flag and the HIGHLIGHT_VIEWS debug template mode are
        // required. The flag is checked first, so AppInstance is only read when the flag is set.
        if (highlightViews && AppInstance.instance!!
                .debugParamsHolder
                .value.debugParams.templateMode === HighlightMode.HIGHLIGHT_VIEWS
        ) {
            ViewHighlighter.highlight(parent as ViewGroup)
        }
    }

    /**
     * Measure the view and its content to determine the measured width and the measured height.
     * This method is invoked by measure(int, int) and should be overridden
     * by subclasses to provide accurate and efficient measurement of their contents.
     *
     * @param widthMeasureSpec horizontal space requirements as imposed by the parent.
     *                         The requirements are encoded with
     *                         {@link View#MeasureSpec}.
     * @param heightMeasureSpec vertical space requirements as imposed by the parent.
     *                         The requirements are encoded with
     *                         {@link View#MeasureSpec}.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Zero size whatever the specs, so this view takes no room in its parent.
        setMeasuredDimension(0, 0)
    }

    /**
     * Called by draw to draw the child views. This may be overridden
     * by derived classes to gain control just before its children are drawn
     * (but after its own view has been drawn).
     *
     * @param canvas the canvas on which to draw the view
     */
    override fun dispatchDraw(canvas: Canvas) {
        // do nothing
    }

    /**
     * Read attributes from XML attrs.
     */
    private fun extractAttribute(context: Context, attrs: AttributeSet?) {
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, StyleableAttributes.metadataView, 0, 0)
        try {
            // Index 0 of metadataView, defaulting to false when absent. The Context-only
            // constructor never calls this, so the flag starts false there.
            highlightViews =
                typedArray.getBoolean(0, false)
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * Sets whether the parent view gets highlighted.
     */
    fun setHighlightViews(value: Boolean) {
        // Takes effect on the next layout pass. No relayout is requested here.
        highlightViews = value
    }

    companion object {

        const val ds_metadataHighlightViews = "ds_metadataHighlightViews"
    }
}
