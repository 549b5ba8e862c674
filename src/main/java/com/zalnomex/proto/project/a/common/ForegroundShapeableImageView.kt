/*
 * An image view that draws an extra foreground drawable over its content. setForeground manages
 * the drawable's callback and state, and draw paints it after the image. The measure and size
 * hooks stretch it to the view's full bounds. A foreground can also come from the
 * android:foreground attribute at construction.
 */
package com.zalnomex.proto.project.a.common

import androidx.core.content.ContextCompat as h_2
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.zalnomex.proto.project.R
import com.google.android.material.imageview.ShapeableImageView

class ForegroundShapeableImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?) : ShapeableImageView(context, attrs) {

    private var foreground: Drawable? = null

    fun setForegroundResource(drawableResId: Int) = setForeground(
            h_2.getDrawable(getContext(), drawableResId))

    /**
     * Drawn after super.draw, so the foreground sits on top of the image and its shape.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        foreground?.draw(canvas)
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        foreground?.let { if(it.isStateful) it.state = drawableState }
    }

    override fun jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState()
        foreground?.jumpToCurrentState()
    }

    override fun setForeground(drawable: Drawable?) {
        // If the drawable is the same one, there is nothing to do. Otherwise the old drawable is
        // detached and unscheduled, so it no longer invalidates or animates through this view.
        if(foreground == drawable) return
        foreground?.let {
            it.setCallback(null)
            unscheduleDrawable(it)
        }
        foreground = drawable
        drawable?.let {
            // The callback lets the drawable invalidate and schedule frames through this view. For
            // that to work, verifyDrawable below must accept it.
            it.setCallback(this)
            if (it.isStateful) it.state = drawableState
        }
        requestLayout()
        invalidate()
    }

    override fun verifyDrawable(who: Drawable): Boolean =
            super.verifyDrawable(who) || who == foreground

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        foreground?.let {
            it.setBounds(0, 0, measuredWidth, measuredHeight)
            invalidate()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        foreground?.let {
            it.setBounds(0, 0, w, h)
            invalidate()
        }
    }

    /**
     * This block is placed after the foreground property, so that field is already initialised to
     * null when setForeground runs here, and the value set here is not overwritten.
     */
    init {
        if(attrs != null){
            val attributes = context.obtainStyledAttributes(attrs, R.styleable.ForegroundShapedImageView)
            val foreground = attributes.getDrawable(R.styleable.ForegroundShapedImageView_android_foreground)
            if(foreground != null) setForeground(foreground)
            attributes.recycle()
        }
    }

}
