/*
 * Rounded-corner container. The radii, fill colour and stroke become a GradientDrawable
 * background, and two rounded-rect paths sized to the view clip the drawing. The outer path clips
 * the whole draw. The inner path is inset by the stroke width and clips the children so they stay
 * inside the stroke. A common radius overrides the four per-corner radii unless it still holds the
 * Float.MIN_VALUE marker. Every setter rebuilds the background and the paths, then invalidates.
 * The paths get real bounds only in onSizeChanged.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import styleable.StyleableAttributes;

/**
 * FrameLayout that handles rounded corners, a background color and a stroke.
 */
@Keep
public class SolleVikCornerFrameLayout extends FrameLayout {
    public static final String ds_cornerFrameLayoutBackgroundColor = "ds_cornerFrameLayoutBackgroundColor";
    public static final String ds_cornerFrameLayoutAll = "ds_cornerFrameLayoutAll";
    public static final String ds_cornerFrameLayoutTopLeft = "ds_cornerFrameLayoutTopLeft";
    public static final String ds_cornerFrameLayoutTopRight = "ds_cornerFrameLayoutTopRight";
    public static final String ds_cornerFrameLayoutBottomRight = "ds_cornerFrameLayoutBottomRight";
    public static final String ds_cornerFrameLayoutBottomLeft = "ds_cornerFrameLayoutBottomLeft";
    public static final String ds_cornerFrameLayoutStrokeColor = "ds_cornerFrameLayoutStrokeColor";
    public static final String ds_cornerFrameLayoutStrokeWidth = "ds_cornerFrameLayoutStrokeWidth";

    private static final int DEFAULT_CORNER = 0;
    private static final int DEFAULT_STROKE_SIZE = 0;
    private int backgroundColor = Color.TRANSPARENT;
    /**
     * Holds Float.MIN_VALUE when no common radius is set; extractAttribute stores that marker when
     * the attribute is missing.
     */
    private float allCorner;
    private float topLeftCorner = DEFAULT_CORNER;
    private float topRightCorner = DEFAULT_CORNER;
    private float bottomRightCorner = DEFAULT_CORNER;
    private float bottomLeftCorner = DEFAULT_CORNER;
    private int strokeColor = Color.TRANSPARENT;
    private float strokeWidth = DEFAULT_STROKE_SIZE;
    /**
     * Empty until onSizeChanged, so paths rebuilt before the first size change have no area.
     */
    private final RectF sizeRectF = new RectF();
    private final Path pathDraw = new Path();
    private final Path pathDrawDispatch = new Path();

    @SuppressWarnings("unused")
    public SolleVikCornerFrameLayout(Context context) {
        this(context, null);
    }

    public SolleVikCornerFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SolleVikCornerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttribute(context, attrs);
        // Clips to the outline taken from the background, which the rounded GradientDrawable
        // provides.
        setClipToOutline(true);

        // The background is built at once, but the clip paths wait for onSizeChanged because they
        // need the size.
        setViewBackground();
    }

    public void setBgColor(int color) {
        this.backgroundColor = color;

        // Every setter follows the same order: store the value, rebuild the background drawable,
        // rebuild both clip paths, then invalidate so the next draw uses them.
        setViewBackground();

        resetPaths();

        invalidate();
    }

    public void setCornerBottomLeft(int bottomLeft) {
        // Radii are in pixels, like the values getDimension yields; this takes effect only while
        // no common radius is set.
        this.bottomLeftCorner = bottomLeft;

        setViewBackground();

        resetPaths();

        invalidate();
    }

    public void setCornerBottomRight(int bottomRight) {
        this.bottomRightCorner = bottomRight;

        setViewBackground();

        resetPaths();

        invalidate();
    }

    public void setCornerTopLeft(int topLeft) {
        this.topLeftCorner = topLeft;

        setViewBackground();

        resetPaths();

        invalidate();
    }

    public void setCornerTopRight(int topRight) {
        this.topRightCorner = topRight;

        setViewBackground();

        resetPaths();

        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;

        resetPaths();

        setViewBackground();

        resetPaths();

        invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;

        setViewBackground();

        resetPaths();

        invalidate();
    }

    public void setCorner(int angle) {
        // Once a common radius is set, it wins over every per-corner setter, because nothing
        // resets it to the marker.
        this.allCorner = angle;

        setViewBackground();

        resetPaths();

        invalidate();
    }

    public void setCorner(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        // These four values show only while the common radius still holds the Float.MIN_VALUE
        // marker.
        this.topLeftCorner = topLeft;
        this.topRightCorner = topRight;
        this.bottomRightCorner = bottomRight;
        this.bottomLeftCorner = bottomLeft;

        setViewBackground();

        resetPaths();

        invalidate();
    }

    private float[] createRadii() {
        float topLeft;
        float topRight;
        float bottomRight;
        float bottomLeft;

        // Float.MIN_VALUE marks "no common corner set", so the per-corner values apply
        if (allCorner != Float.MIN_VALUE) {
            topLeft = allCorner;
            topRight = allCorner;
            bottomRight = allCorner;
            bottomLeft = allCorner;
        } else {
            topLeft = topLeftCorner;
            topRight = topRightCorner;
            bottomRight = bottomRightCorner;
            bottomLeft = bottomLeftCorner;
        }

        // Eight values, an x and y radius per corner, clockwise from top-left; equal pairs give
        // circular corners, so a common radius of 16 yields eight 16s.
        return new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
    }

    private void extractAttribute(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttributes.CORNER_FRAME_LAYOUT, 0, 0);
        try {
            // Index map: 0 common radius, 1 background, 2 bottom-left, 3 bottom-right, 4 stroke
            // colour, 5 stroke width, 6 top-left, 7 top-right.
            backgroundColor = a.getColor(1, Color.TRANSPARENT);
            allCorner = a.getDimension(0, Float.MIN_VALUE);
            topLeftCorner = a.getDimension(6, DEFAULT_CORNER);
            topRightCorner = a.getDimension(7, DEFAULT_CORNER);
            bottomRightCorner = a.getDimension(3, DEFAULT_CORNER);
            bottomLeftCorner = a.getDimension(2, DEFAULT_CORNER);
            strokeColor = a.getColor(4, Color.TRANSPARENT);
            strokeWidth = a.getDimension(5, DEFAULT_STROKE_SIZE);
        } finally {
            a.recycle();
        }
    }

    private Drawable getCornerDrawable(int bgColor, int strokeColor, float strokeSize) {

        float[] radii = createRadii();
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadii(radii);
        // The drawable stroke width is truncated to an int; for example, 2.5 draws as 2 px, while
        // the child clip path is inset by the full 2.5.
        gd.setStroke((int) strokeSize, strokeColor);
        gd.setColor(bgColor);

        return gd;
    }

    private void resetPaths() {
        float[] radii = createRadii();

        pathDraw.reset();
        // The outer path spans the whole view with the chosen radii.
        pathDraw.addRoundRect(sizeRectF, radii, Path.Direction.CW);
        pathDraw.close();

        pathDrawDispatch.reset();
        // Inset by the stroke width on every side, with the same radii; for example, a 100 by 50
        // view with stroke 4 gives the rectangle 4,4 to 96,46.
        pathDrawDispatch.addRoundRect(sizeRectF.left + strokeWidth, sizeRectF.top + strokeWidth, sizeRectF.right - strokeWidth, sizeRectF.bottom - strokeWidth, radii, Path.Direction.CW);
        pathDrawDispatch.close();
    }

    private static void setRoundBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    private void setViewBackground() {
        Drawable cornerDrawable = getCornerDrawable(backgroundColor, strokeColor, strokeWidth);

        setRoundBackground(this, cornerDrawable);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Saving and restoring keeps the inset clip limited to the children's drawing.
        final int saveCount = canvas.save();
        canvas.clipPath(pathDrawDispatch);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void draw(Canvas canvas) {
        final int saveCount = canvas.save();
        // Clips background, content and children together to the outer rounded shape.
        canvas.clipPath(pathDraw);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        sizeRectF.set(new RectF(0, 0, w, h));

        // Both paths depend on the size, so they are rebuilt whenever it changes.
        resetPaths();
    }
}
