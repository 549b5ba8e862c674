/*
 * Exposes the SDK views' styleable arrays with their attribute indices under a class of its own. A
 * view passes one of the int arrays to obtainStyledAttributes and reads each attribute from the
 * returned TypedArray at the matching index constant. The private constructor keeps the class a
 * holder of constants only.
 */
package resource;

import com.ralvalor.android.sdk.dynamic_screen.R;

/** Styleables of the SDK views, as declared in res/values/attrs_dynamic_screen.xml. */
public final class StyleableAttributes {
    private StyleableAttributes() {
    }

    /**
     * The field refers to the same array object as R.styleable rather than a copy, so a write into
     * either name would be seen through both.
     */
    public static final int[] cornerLinearLayout = R.styleable.cornerLinearLayout;
    /**
     * These indices are positions within the cornerLinearLayout array only. Used with a TypedArray
     * obtained from another array, an index reads whatever attribute sits at that position there.
     */
    public static final int cornerLinearLayout_ds_cornerLinearLayoutAll = R.styleable.cornerLinearLayout_ds_cornerLinearLayoutAll;
    public static final int cornerLinearLayout_ds_cornerLinearLayoutBackgroundColor = R.styleable.cornerLinearLayout_ds_cornerLinearLayoutBackgroundColor;
    public static final int cornerLinearLayout_ds_cornerLinearLayoutBottomLeft = R.styleable.cornerLinearLayout_ds_cornerLinearLayoutBottomLeft;
    public static final int cornerLinearLayout_ds_cornerLinearLayoutBottomRight = R.styleable.cornerLinearLayout_ds_cornerLinearLayoutBottomRight;
    public static final int cornerLinearLayout_ds_cornerLinearLayoutStrokeColor = R.styleable.cornerLinearLayout_ds_cornerLinearLayoutStrokeColor;
    public static final int cornerLinearLayout_ds_cornerLinearLayoutStrokeWidth = R.styleable.cornerLinearLayout_ds_cornerLinearLayoutStrokeWidth;
    public static final int cornerLinearLayout_ds_cornerLinearLayoutTopLeft = R.styleable.cornerLinearLayout_ds_cornerLinearLayoutTopLeft;
    public static final int cornerLinearLayout_ds_cornerLinearLayoutTopRight = R.styleable.cornerLinearLayout_ds_cornerLinearLayoutTopRight;
    /**
     * Each corner family has the same attributes under its own prefix: all corners at once, each
     * corner alone, background colour, stroke colour and stroke width.
     */
    public static final int[] cornerTextView = R.styleable.cornerTextView;
    public static final int cornerTextView_ds_cornerTextViewAll = R.styleable.cornerTextView_ds_cornerTextViewAll;
    public static final int cornerTextView_ds_cornerTextViewBackgroundColor = R.styleable.cornerTextView_ds_cornerTextViewBackgroundColor;
    public static final int cornerTextView_ds_cornerTextViewBottomLeft = R.styleable.cornerTextView_ds_cornerTextViewBottomLeft;
    public static final int cornerTextView_ds_cornerTextViewBottomRight = R.styleable.cornerTextView_ds_cornerTextViewBottomRight;
    public static final int cornerTextView_ds_cornerTextViewStrokeColor = R.styleable.cornerTextView_ds_cornerTextViewStrokeColor;
    public static final int cornerTextView_ds_cornerTextViewStrokeWidth = R.styleable.cornerTextView_ds_cornerTextViewStrokeWidth;
    public static final int cornerTextView_ds_cornerTextViewTopLeft = R.styleable.cornerTextView_ds_cornerTextViewTopLeft;
    public static final int cornerTextView_ds_cornerTextViewTopRight = R.styleable.cornerTextView_ds_cornerTextViewTopRight;
    /**
     * The cornerView indices pair only with this array, as the two families above pair with
     * theirs.
     */
    public static final int[] cornerView = R.styleable.cornerView;
    public static final int cornerView_ds_cornerViewAll = R.styleable.cornerView_ds_cornerViewAll;
    public static final int cornerView_ds_cornerViewBackgroundColor = R.styleable.cornerView_ds_cornerViewBackgroundColor;
    public static final int cornerView_ds_cornerViewBottomLeft = R.styleable.cornerView_ds_cornerViewBottomLeft;
    public static final int cornerView_ds_cornerViewBottomRight = R.styleable.cornerView_ds_cornerViewBottomRight;
    public static final int cornerView_ds_cornerViewStrokeColor = R.styleable.cornerView_ds_cornerViewStrokeColor;
    public static final int cornerView_ds_cornerViewStrokeWidth = R.styleable.cornerView_ds_cornerViewStrokeWidth;
    public static final int cornerView_ds_cornerViewTopLeft = R.styleable.cornerView_ds_cornerViewTopLeft;
    public static final int cornerView_ds_cornerViewTopRight = R.styleable.cornerView_ds_cornerViewTopRight;
    /**
     * This array has a single attribute, so its one index is the only valid position in it.
     */
    public static final int[] foregroundImageView = R.styleable.foregroundImageView;
    public static final int foregroundImageView_ds_foregroundImageViewForeground = R.styleable.foregroundImageView_ds_foregroundImageViewForeground;
    /**
     * Start colour, end colour and orientation are read from a TypedArray obtained with this
     * array.
     */
    public static final int[] gradientLinearView = R.styleable.gradientLinearView;
    public static final int gradientLinearView_ds_gradientLinearViewEndColor = R.styleable.gradientLinearView_ds_gradientLinearViewEndColor;
    public static final int gradientLinearView_ds_gradientLinearViewOrientation = R.styleable.gradientLinearView_ds_gradientLinearViewOrientation;
    public static final int gradientLinearView_ds_gradientLinearViewStartColor = R.styleable.gradientLinearView_ds_gradientLinearViewStartColor;
}
