/*
 * Re-exports the SDK's generated styleable arrays as public static fields, so code outside the
 * resource package can read them. Each field refers to the same array object as its R counterpart,
 * not a copy, and the private constructor prevents instances.
 */
package app.styleable;

import com.ralvalor.android.sdk.dynamic_screen.R;

/** Styleables of the SDK views, as declared in res/values/attrs_dynamic_screen.xml. */
public final class StyleableAttributes {
    private StyleableAttributes() {
    }

    public static final int[] DYNAMIC_SCREEN_SHOW_ACTION = R.styleable.DYNAMIC_SCREEN_SHOW_ACTION;
    public static final int[] DYNAMIC_SCREEN_SHOW_HIDE_ON_CONDITIONS_ACTION = R.styleable.DYNAMIC_SCREEN_SHOW_HIDE_ON_CONDITIONS_ACTION;
    public static final int[] DYNAMIC_SCREEN_SURVEY_CHOICE_ACTION = R.styleable.DYNAMIC_SCREEN_SURVEY_CHOICE_ACTION;
    public static final int[] DYNAMIC_SCREEN_SURVEY_SEEK_BAR_ACTION = R.styleable.DYNAMIC_SCREEN_SURVEY_SEEK_BAR_ACTION;
}
