package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import resource.StyleableAttributes;

/**
 * This class is a simple linear layout that has a stroke/background and hard rounded corners.
 */
@Keep
public class SolleVikCornerLinearLayout extends LinearLayout {

    /**
     * Also used below as the default colour, where 0 is a fully transparent colour int.
     */
    private static final int DEFAULT_CORNER = 0;
    private static final int DEFAULT_STROKE_SIZE = 0;

    public static final String ds_cornerLinearLayoutBackgroundColor = "ds_cornerLinearLayoutBackgroundColor";
    public static final String ds_cornerLinearLayoutAll = "ds_cornerLinearLayoutAll";
    public static final String ds_cornerLinearLayoutTopLeft = "ds_cornerLinearLayoutTopLeft";
    public static final String ds_cornerLinearLayoutTopRight = "ds_cornerLinearLayoutTopRight";
    public static final String ds_cornerLinearLayoutBottomRight = "ds_cornerLinearLayoutBottomRight";
    public static final String ds_cornerLinearLayoutBottomLeft = "ds_cornerLinearLayoutBottomLeft";
    public static final String ds_cornerLinearLayoutStrokeColor = "ds_cornerLinearLayoutStrokeColor";
    public static final String ds_cornerLinearLayoutStrokeWidth = "ds_cornerLinearLayoutStrokeWidth";

    private int backgroundColor = DEFAULT_CORNER;
    /**
     * Holds Float.MIN_VALUE when the XML attribute is absent. That marker makes createRadii use
     * the four per-corner fields, and any other value overrides them.
     */
    private float allCorner;
    private float topLeftCorner = DEFAULT_CORNER;
    private float topRightCorner = DEFAULT_CORNER;
    private float bottomRightCorner = DEFAULT_CORNER;
    private float bottomLeftCorner = DEFAULT_CORNER;
    private int strokeColor = DEFAULT_STROKE_SIZE;
    private float strokeWidth = DEFAULT_STROKE_SIZE;

    /**
     * Stays empty until the first onSizeChanged, so paths built before then enclose nothing.
     * onSizeChanged rebuilds them from the real size.
     */
    private final RectF sizeRectF;
    private final Path pathDraw;
    /**
     * Same rounded outline as pathDraw, inset by strokeWidth on every side. It clips the children
     * so they never paint over the border.
     */
    private final Path pathDrawDispatch;

    public SolleVikCornerLinearLayout(Context context) {
        this(context, null);
    }

    public SolleVikCornerLinearLayout(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SolleVikCornerLinearLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.sizeRectF = new RectF();
        this.pathDraw = new Path();
        this.pathDrawDispatch = new Path();

        // Attributes must be read before the background is built, because setViewBackground reads
        // these fields.
        extractAttribute(context, attrs);
        // Clips drawing to the outline reported by the background drawable, which is set just
        // below.
        setClipToOutline(true);
        setViewBackground();
    }

    /**
     * set the corner radius for all the corner
     *
     * @param vector the radius in pixels applied to every corner
     */
    public void setCorner(int vector) {
        // After this call allCorner no longer holds the Float.MIN_VALUE marker. From then on,
        // createRadii ignores the per-corner fields, whatever the per-corner setters write.
        this.allCorner = vector;
        setViewBackground();
        // Rebuilds the clip paths so draw and dispatchDraw use the new radii, not only the
        // background drawable.
        resetPaths();
        invalidate();
    }

    /**
     * set the corner radius for each corner
     *
     * @param topLeft     the radius in pixels for the top left corner
     * @param topRight    the radius in pixels for the top right corner
     * @param bottomRight the radius in pixels for the bottom right corner
     * @param bottomLeft  the radius in pixels for the bottom left corner
     */
    public void setCorner(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        this.topLeftCorner = topLeft;
        this.topRightCorner = topRight;
        this.bottomRightCorner = bottomRight;
        this.bottomLeftCorner = bottomLeft;
        setViewBackground();
        resetPaths();
        invalidate();
    }

    /**
     * Returns the eight values that setCornerRadii and addRoundRect expect: an x,y pair for
     * top-left, top-right, bottom-right and bottom-left, in that order. For example, allCorner 12
     * gives eight 12s.
     */
    private float[] createRadii() {
        if(allCorner != Float.MIN_VALUE) {
            return new float[]{
                    allCorner, allCorner, allCorner, allCorner,
                    allCorner, allCorner, allCorner, allCorner,
            };
        } else {
            return new float[]{
                    topLeftCorner, topLeftCorner,
                    topRightCorner, topRightCorner,
                    bottomRightCorner, bottomRightCorner,
                    bottomLeftCorner, bottomLeftCorner,
            };
        }
    }

    /**
     * extract the necessary attributes from the xml
     */
    private void extractAttribute(@NonNull Context context, AttributeSet attrs) {
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, StyleableAttributes.cornerLinearLayout, 0, 0);
        try {
            backgroundColor = styledAttributes.getColor(StyleableAttributes.cornerLinearLayout_ds_cornerLinearLayoutBackgroundColor, DEFAULT_CORNER);
            // Float.MIN_VALUE is the "not set" marker tested in createRadii. A radius of exactly
            // that value would be treated as absent.
            allCorner = styledAttributes.getDimension(StyleableAttributes.cornerLinearLayout_ds_cornerLinearLayoutAll, Float.MIN_VALUE);
            topLeftCorner = styledAttributes.getDimension(StyleableAttributes.cornerLinearLayout_ds_cornerLinearLayoutTopLeft, DEFAULT_CORNER);
            topRightCorner = styledAttributes.getDimension(StyleableAttributes.cornerLinearLayout_ds_cornerLinearLayoutTopRight, DEFAULT_CORNER);
            bottomRightCorner = styledAttributes.getDimension(StyleableAttributes.cornerLinearLayout_ds_cornerLinearLayoutBottomRight, DEFAULT_CORNER);
            bottomLeftCorner = styledAttributes.getDimension(StyleableAttributes.cornerLinearLayout_ds_cornerLinearLayoutBottomLeft, DEFAULT_CORNER);
            strokeColor = styledAttributes.getColor(StyleableAttributes.cornerLinearLayout_ds_cornerLinearLayoutStrokeColor, DEFAULT_STROKE_SIZE);
            strokeWidth = styledAttributes.getDimension(StyleableAttributes.cornerLinearLayout_ds_cornerLinearLayoutStrokeWidth, DEFAULT_CORNER);
        } finally {
            styledAttributes.recycle();
        }

    }

    private Drawable getCornerDrawable(int backgroundColor, int strokeColor, float strokeWidth) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadii(createRadii());
        // The stroke is truncated to whole pixels, so 2.7 draws a 2 px border. resetPaths still
        // insets the children by the full 2.7.
        shape.setStroke((int)strokeWidth, strokeColor);
        shape.setColor(backgroundColor);

        return shape;
    }

    private void resetPaths() {
        float[] radii = createRadii();

        pathDraw.reset();
        pathDraw.addRoundRect(sizeRectF, radii, Path.Direction.CW);
        pathDraw.close();

        pathDrawDispatch.reset();
        // Inset by strokeWidth on each side. A 200x100 view with a 4 px stroke clips children to
        // (4, 4, 196, 96), with the same radii as the outer path.
        pathDrawDispatch.addRoundRect(
                sizeRectF.left + strokeWidth,
                sizeRectF.top + strokeWidth,
                sizeRectF.right - strokeWidth,
                sizeRectF.bottom - strokeWidth,
                radii,
                Path.Direction.CW);
        pathDrawDispatch.close();
    }

    private static void setRoundBackground(@NonNull View view, @Nullable Drawable drawable) {
        view.setBackground(drawable);
    }

    private void setViewBackground() {
        setRoundBackground(
                this,
                getCornerDrawable(backgroundColor, strokeColor, strokeWidth));
    }

    //region overridden methods, allow to have rounded corner on this layout

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Restoring to the saved count keeps this clip from affecting later drawing on the shared
        // canvas.
        final int next = canvas.save();
        canvas.clipPath(pathDrawDispatch);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(next);
    }

    @Override
    public void draw(Canvas canvas) {
        final int next = canvas.save();
        // Clips the whole view, background and stroke included, to the rounded outline.
        canvas.clipPath(pathDraw);
        super.draw(canvas);
        canvas.restoreToCount(next);
    }

    /**
     * Called when size of the linear layout changed.
     * @param width the current width of the linear layout
     * @param height the current height of the linear layout
     * @param oldWidth the old width of the linear layout
     * @param oldHeight the old height of the linear layout
     */
    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The paths are in view-local coordinates, so the rectangle always starts at 0,0 whatever
        // the view's position.
        sizeRectF.set(new RectF(0,0,width, height));
        resetPaths();
    }

    //endregion

    // region getter / setter

    /**
     * @param color the color of the background view
     */
    public void setBgColor(int color) {
        backgroundColor = color;
        setViewBackground();
        resetPaths();
        invalidate();
    }

    /**
     * @param cornerPixelSize represent the value of the new corner radius for bottom left
     */
    public void setCornerBottomLeft(int cornerPixelSize) {
        this.bottomLeftCorner = cornerPixelSize;
        setViewBackground();
        resetPaths();
        invalidate();
    }

    /**
     * @param cornerPixelSize represent the value of the new corner radius for bottom right
     */
    public void setCornerBottomRight(int cornerPixelSize) {
        this.bottomRightCorner = cornerPixelSize;
        setViewBackground();
        resetPaths();
        invalidate();
    }

    /**
     * @param cornerPixelSize represent the value of the new corner radius for top left
     */
    public void setCornerTopLeft(int cornerPixelSize) {
        this.topLeftCorner = cornerPixelSize;
        setViewBackground();
        resetPaths();
        invalidate();
    }

    /**
     * @param cornerPixelSize represent the value of the new corner radius for top right
     */
    public void setCornerTopRight(int cornerPixelSize) {
        this.topRightCorner = cornerPixelSize;
        setViewBackground();
        resetPaths();
        invalidate();
    }

    /**
     * @param color the color of the border
     */
    public void setStrokeColor(int color) {
        strokeColor = color;
        resetPaths();
        setViewBackground();
        resetPaths();
        invalidate();
    }

    /**
     * @param pixelSize the size of the border in pixels
     */
    public void setStrokeWidth(int pixelSize) {
        // The stroke width also sets the inset of the children clip, so the paths must be rebuilt
        // after the field changes.
        strokeWidth = pixelSize;
        setViewBackground();
        resetPaths();
        invalidate();
    }

    //endregion
}
