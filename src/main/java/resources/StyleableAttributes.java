/*
 * Holds the styleable arrays of the SDK's action views, for each view to pass to
 * obtainStyledAttributes. No index constants are declared beside them here, so positions within
 * these arrays come from R.styleable.
 */
package resources;

import com.ralvalor.android.sdk.dynamic_screen.R;

/** Styleables of the SDK views, as declared in res/values/attrs_dynamic_screen.xml. */
public final class StyleableAttributes {
    private StyleableAttributes() {
    }

    /**
     * Like the index holder's arrays, each field shares R's array object rather than copying it.
     */
    public static final int[] SolleVikBuyActionView = R.styleable.SolleVikBuyActionView;
    public static final int[] SolleVikClickActionView = R.styleable.SolleVikClickActionView;
    public static final int[] SolleVikCloseActionView = R.styleable.SolleVikCloseActionView;
    public static final int[] SolleVikDelayedActionView = R.styleable.SolleVikDelayedActionView;
    public static final int[] SolleVikForgetPasswordActionView = R.styleable.SolleVikForgetPasswordActionView;
    public static final int[] SolleVikGoToLastStepActionView = R.styleable.SolleVikGoToLastStepActionView;
}
