/*
 * A frame layout whose background is a two-color linear gradient. A new GradientDrawable is built
 * whenever the start color, end color or orientation changes. The two- and three-argument
 * constructors read the colors and an integer orientation code from styled attributes, while the
 * one-argument constructor keeps the field defaults. Every constructor turns on outline clipping.
 * The integer attribute and the string setter share one numbering, 1 to 8, for the eight
 * GradientDrawable orientations, and any other value falls back to top-to-bottom.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import resource.StyleableAttributes;

@Keep
public class SolleVikGradientLinearView extends FrameLayout {

    public static final String ds_gradientLinearViewStartColor = "ds_gradientLinearViewStartColor";
    public static final String ds_gradientLinearViewEndColor = "ds_gradientLinearViewEndColor";
    public static final String ds_gradientLinearViewOrientation = "ds_gradientLinearViewOrientation";

    /**
     * Colors are packed ARGB ints, and 0 is fully transparent, so with no colors given the
     * gradient is invisible.
     */
    private int startColor = 0;
    private int endColor = 0;
    /**
     * This is the fallback orientation when no attribute is read, as in the one-argument
     * constructor.
     */
    private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;

    public SolleVikGradientLinearView(Context context) {
        super(context);

        // Drawing is clipped to the outline the framework derives from the background drawable.
        setClipToOutline(true);
        setViewBackground();
    }

    public SolleVikGradientLinearView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);

        extractAttribute(context, attrs);
        setClipToOutline(true);
        setViewBackground();
    }

    public SolleVikGradientLinearView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        extractAttribute(context, attrs);
        setClipToOutline(true);
        setViewBackground();
    }

    /**
     * The start color sits at the edge the orientation starts from; for example, TOP_BOTTOM puts
     * startColor at the top and endColor at the bottom.
     */
    private static Drawable createDrawable(int startColor, int endColor, GradientDrawable.Orientation orientation) {
        return new GradientDrawable(orientation, new int[]{startColor, endColor});
    }

    private void extractAttribute(@NonNull Context context, AttributeSet attrs) {
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, StyleableAttributes.gradientLinearView, 0, 0);

        try {
            startColor = styledAttributes.getColor(StyleableAttributes.gradientLinearView_ds_gradientLinearViewStartColor, 0);
            endColor = styledAttributes.getColor(StyleableAttributes.gradientLinearView_ds_gradientLinearViewEndColor, 0);
            // A missing attribute reads as 0, which takes the default branch and gives TOP_BOTTOM,
            // the same result as 1. As an example, a value of 7 yields LEFT_RIGHT, so the start
            // color is on the left.
            switch (styledAttributes.getInt(StyleableAttributes.gradientLinearView_ds_gradientLinearViewOrientation, 0)) {
                case 1:
                    orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                    break;
                case 2:
                    orientation = GradientDrawable.Orientation.TR_BL;
                    break;
                case 3:
                    orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                    break;
                case 4:
                    orientation = GradientDrawable.Orientation.BR_TL;
                    break;
                case 5:
                    orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                    break;
                case 6:
                    orientation = GradientDrawable.Orientation.BL_TR;
                    break;
                case 7:
                    orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                    break;
                case 8:
                    orientation = GradientDrawable.Orientation.TL_BR;
                    break;
                default:
                    orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                    break;
            }
        } finally {
            // Recycling in finally returns the array even when a read throws.
            styledAttributes.recycle();
        }
    }

    private static void setRoundBackground(@NonNull View view, @Nullable Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * Each call replaces the whole background, so a background set by other code is overwritten on
     * the next color or orientation change.
     */
    private void setViewBackground() {
        setRoundBackground(
                this,
                createDrawable(startColor, endColor, orientation)
        );
    }

    /**
     * Set the gradient layout end color
     * @param color the end color of the gradient
     */
    public void setEndColor(int color) {
        endColor = color;
        setViewBackground();
    }

    /**
     * Set the gradient layout start color
     * @param color the start color of the gradient
     */
    public void setStartColor(int color) {
        startColor = color;
        setViewBackground();
    }

    /**
     * Set the gradient orientation
     * The gradient orientation are
     * <p>top_bottom</p>
     * <p>top_right_to_bottom_left</p>
     * <p>right_left</p>
     * <p>bottom_right_to_top_left</p>
     * <p>bottom_top</p>
     * <p>bottom_left_to_top_right</p>
     * <p>left_right</p>
     * <p>top_left_to_bottom_right</p>
     * Any other value falls back to top_bottom.
     * @param orientationOrValue string of the orientation or value for the gradient color that will be applied
     */
    public void setOrientation(String orientationOrValue) {
        // The argument must not be null, because a switch on a null String throws
        // NullPointerException. Matching is exact and case-sensitive. For example, "left_right" or
        // "7" gives LEFT_RIGHT, while "9" or "Left_Right" falls to the default branch and gives
        // TOP_BOTTOM.
        switch (orientationOrValue) {
            case "top_bottom": //1
            case "1":
            // The default label shares the top_bottom branch, so any unrecognized value resets the
            // orientation rather than keeping the previous one.
            default:
                orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                break;
            case "top_right_to_bottom_left": //2
            case "2":
                orientation = GradientDrawable.Orientation.TR_BL;
                break;
            case "right_left": //3
            case "3":
                orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                break;
            case "bottom_right_to_top_left": //4
            case "4":
                orientation = GradientDrawable.Orientation.BR_TL;
                break;
            case "bottom_top": //5
            case "5":
                orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                break;
            case "bottom_left_to_top_right": //6
            case "6":
                orientation = GradientDrawable.Orientation.BL_TR;
                break;
            case "left_right": //7
            case "7":
                orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                break;
            case "top_left_to_bottom_right": //8
            case "8":
                orientation = GradientDrawable.Orientation.TL_BR;
                break;
        }

        setViewBackground();
    }

    /**
     * Set the gradient orientation
     * @param orientation the orientation of the gradient that will be applied
     */
    public void setOrientation(GradientDrawable.Orientation orientation) {
        // The enum is used as given, skipping the name and number mapping of the String overload.
        this.orientation = orientation;
        setViewBackground();
    }
}
