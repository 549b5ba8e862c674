/*
 * Exposes one styleable array of the SDK's generated R class under a public constant; the class
 * cannot be instantiated.
 */
package app.ui.attrs;

import com.ralvalor.android.sdk.dynamic_screen.R;

/** Styleables of the SDK views, as declared in res/values/attrs_dynamic_screen.xml. */
public final class StyleableAttributes {
    private StyleableAttributes() {
    }

    public static final int[] SolleVikTemplateRuleTextActionView = R.styleable.SolleVikTemplateRuleTextActionView;
}
