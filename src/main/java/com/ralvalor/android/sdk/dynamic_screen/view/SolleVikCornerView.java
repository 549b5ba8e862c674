package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import resource.StyleableAttributes;

/**
 * This class is a simple view that has a stroke/background and hard rounded corners.
 */
@Keep
public class SolleVikCornerView extends View {

    /**
     * Also used below as the default colour, where 0 is a fully transparent colour int.
     */
    private static final int DEFAULT_CORNER = 0;
    private static final int DEFAULT_STROKE_SIZE = 0;

    public static final String ds_cornerViewBackgroundColor = "ds_cornerViewBackgroundColor";
    public static final String ds_cornerViewAll = "ds_cornerViewAll";
    public static final String ds_cornerViewTopLeft = "ds_cornerViewTopLeft";
    public static final String ds_cornerViewTopRight = "ds_cornerViewTopRight";
    public static final String ds_cornerViewBottomRight = "ds_cornerViewBottomRight";
    public static final String ds_cornerViewBottomLeft = "ds_cornerViewBottomLeft";
    public static final String ds_cornerViewStrokeColor = "ds_cornerViewStrokeColor";
    public static final String ds_cornerViewStrokeWidth = "ds_cornerViewStrokeWidth";

    private int backgroundColor = DEFAULT_CORNER;
    /**
     * Holds Float.MIN_VALUE when the XML attribute is absent. That marker selects the per-corner
     * fields in setViewBackground.
     */
    private float allCorner;
    private float topLeftCorner = DEFAULT_CORNER;
    private float topRightCorner = DEFAULT_CORNER;
    private float bottomRightCorner = DEFAULT_CORNER;
    private float bottomLeftCorner = DEFAULT_CORNER;
    private int strokeColor = DEFAULT_STROKE_SIZE;
    private float strokeWidth = DEFAULT_STROKE_SIZE;

    public SolleVikCornerView(Context context) {
        this(context, null);
    }

    public SolleVikCornerView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SolleVikCornerView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        extractAttribute(context, attrs);
        setViewBackground();
    }

    /**
     * set the corner radius for all the corner
     *
     * @param vector the radius in pixels applied to every corner
     */
    public void setCorner(int vector) {
        // After this call allCorner no longer holds the Float.MIN_VALUE marker. The per-corner
        // setters then change fields that setViewBackground ignores.
        this.allCorner = vector;
        setViewBackground();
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
    }

    /**
     * extract the necessary attributes from the xml
     */
    private void extractAttribute(@NonNull Context context, AttributeSet attrs) {
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, StyleableAttributes.cornerView, 0, 0);
        try {

            backgroundColor = styledAttributes.getColor(StyleableAttributes.cornerView_ds_cornerViewBackgroundColor, DEFAULT_CORNER);
            // Float.MIN_VALUE is the "not set" marker tested in setViewBackground. A radius of
            // exactly that value would be treated as absent.
            allCorner = styledAttributes.getDimension(StyleableAttributes.cornerView_ds_cornerViewAll, Float.MIN_VALUE);
            topLeftCorner = styledAttributes.getDimension(StyleableAttributes.cornerView_ds_cornerViewTopLeft, DEFAULT_CORNER);
            topRightCorner = styledAttributes.getDimension(StyleableAttributes.cornerView_ds_cornerViewTopRight, DEFAULT_CORNER);
            bottomRightCorner = styledAttributes.getDimension(StyleableAttributes.cornerView_ds_cornerViewBottomRight, DEFAULT_CORNER);
            bottomLeftCorner = styledAttributes.getDimension(StyleableAttributes.cornerView_ds_cornerViewBottomLeft, DEFAULT_CORNER);
            strokeColor = styledAttributes.getColor(StyleableAttributes.cornerView_ds_cornerViewStrokeColor, DEFAULT_STROKE_SIZE);
            strokeWidth = styledAttributes.getDimension(StyleableAttributes.cornerView_ds_cornerViewStrokeWidth, DEFAULT_CORNER);

        } finally {
            styledAttributes.recycle();
        }
    }

    /**
     * Parameters come in top-left, top-right, bottom-left, bottom-right order, while the array is
     * filled with bottom-right before bottom-left. Callers must pass bottom-left third.
     */
    private static Drawable getCornerDrawable(float topLeftCorner, float topRightCorner, float bottomLeftCorner, float bottomRightCorner, int backgroundColor, int strokeColor, float strokeWidth) {
        // One x,y pair per corner, clockwise from top-left, as setCornerRadii expects.
        float[] outerRadius = { topLeftCorner, topLeftCorner,
                topRightCorner, topRightCorner,
                bottomRightCorner, bottomRightCorner,
                bottomLeftCorner, bottomLeftCorner};

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadii(outerRadius);
        // The stroke is truncated to whole pixels, so a 2.7 dimension draws a 2 px border.
        shape.setStroke((int)strokeWidth, strokeColor);
        shape.setColor(backgroundColor);

        return shape;
    }

    private static void setRoundBackground(@NonNull View view, @Nullable Drawable drawable) {
        view.setBackground(drawable);
    }

    private void setViewBackground() {
        Drawable cornerDrawable;
        // Any value other than the marker, including 0 from setCorner(0), applies one radius to
        // all four corners.
        if(allCorner != Float.MIN_VALUE) {
            cornerDrawable = getCornerDrawable(allCorner, allCorner, allCorner, allCorner, backgroundColor, strokeColor, strokeWidth);
        } else {
            cornerDrawable = getCornerDrawable(topLeftCorner, topRightCorner, bottomLeftCorner, bottomRightCorner, backgroundColor, strokeColor, strokeWidth);
        }

        setRoundBackground(
                this,
                cornerDrawable);
    }

    // region getter / setter

    /**
     * @param color the color of the background view
     */
    @Override
    public void setBackgroundColor(int color) {
        // Overrides View.setBackgroundColor so the colour goes into the rounded drawable. The
        // standard behaviour would replace the background with a plain colour and lose the corners
        // and stroke.
        backgroundColor = color;
        setViewBackground();
    }

    /**
     * @param cornerPixelSize represent the value of the new corner radius for bottom left
     */
    public void setCornerBottomLeft(int cornerPixelSize) {
        this.bottomLeftCorner = cornerPixelSize;
        setViewBackground();
    }

    /**
     * @param cornerPixelSize represent the value of the new corner radius for bottom right
     */
    public void setCornerBottomRight(int cornerPixelSize) {
        this.bottomRightCorner = cornerPixelSize;
        setViewBackground();
    }

    /**
     * @param cornerPixelSize represent the value of the new corner radius for top left
     */
    public void setCornerTopLeft(int cornerPixelSize) {
        this.topLeftCorner = cornerPixelSize;
        setViewBackground();
    }

    /**
     * @param cornerPixelSize represent the value of the new corner radius for top right
     */
    public void setCornerTopRight(int cornerPixelSize) {
        this.topRightCorner = cornerPixelSize;
        setViewBackground();
    }

    /**
     * @param color the color of the border
     */
    public void setStrokeColor(int color) {
        strokeColor = color;
        setViewBackground();
    }

    /**
     * @param pixelSize the size of the border in pixels
     */
    public void setStrokeWidth(int pixelSize) {
        strokeWidth = pixelSize;
        setViewBackground();
    }

    //endregion
}
