/*
 * Republishes eight styleable arrays of the SDK's generated R class under the same names. Each
 * constant refers to the R array itself, not a copy, and the private constructor keeps the class
 * from being instantiated.
 */
package attributes;

import com.ralvalor.android.sdk.dynamic_screen.R;

/** Styleables of the SDK views, as declared in res/values/attrs_dynamic_screen.xml. */
public final class StyleableAttributes {
    private StyleableAttributes() {
    }

    public static final int[] HIDE_ACTION = R.styleable.HIDE_ACTION;
    public static final int[] INJECT_BILLING_TEXT_ACTION = R.styleable.INJECT_BILLING_TEXT_ACTION;
    public static final int[] INPUT_IMAGE_IMPORT_ACTION = R.styleable.INPUT_IMAGE_IMPORT_ACTION;
    public static final int[] INPUT_IMAGE_PREVIEW_ACTION = R.styleable.INPUT_IMAGE_PREVIEW_ACTION;
    public static final int[] INPUT_TEXT_ACTION = R.styleable.INPUT_TEXT_ACTION;
    public static final int[] LOGIN_ACTION = R.styleable.LOGIN_ACTION;
    public static final int[] NAVIGATE_ACTION = R.styleable.NAVIGATE_ACTION;
    public static final int[] NEXT_STEP_ACTION = R.styleable.NEXT_STEP_ACTION;
}
