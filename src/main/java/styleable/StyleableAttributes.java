/*
 * Re-exports the SDK's styleable attribute arrays under the same names, so code can use them
 * without referring to R directly. Each field holds the same array object as its R.styleable
 * counterpart, which is the form Context.obtainStyledAttributes takes. Only the arrays appear
 * here, not the per-attribute index constants.
 */
package styleable;

import com.ralvalor.android.sdk.dynamic_screen.R;

/** Styleables of the SDK views, as declared in res/values/attrs_dynamic_screen.xml. */
public final class StyleableAttributes {
    /**
     * There are no instances; only the static fields are used.
     */
    private StyleableAttributes() {
    }

    /**
     * The field names copy the R.styleable names exactly, mixed casing included, so a renamed
     * styleable needs the matching field renamed too.
     */
    public static final int[] ADS_REWARD_ACTION = R.styleable.ADS_REWARD_ACTION;
    public static final int[] BOUNCE_FRAME_LAYOUT = R.styleable.BOUNCE_FRAME_LAYOUT;
    public static final int[] COMPLETION_VIDEO_ACTION = R.styleable.COMPLETION_VIDEO_ACTION;
    public static final int[] CORNER_FRAME_LAYOUT = R.styleable.CORNER_FRAME_LAYOUT;
    public static final int[] FADE_ON_SCROLL_ACTION = R.styleable.FADE_ON_SCROLL_ACTION;
    public static final int[] FILTER_BOOLEAN = R.styleable.FILTER_BOOLEAN;
    public static final int[] HIDE_PASSWORD_ACTION = R.styleable.HIDE_PASSWORD_ACTION;
    public static final int[] IMAGE_SET_ACTION = R.styleable.IMAGE_SET_ACTION;
    /**
     * final fixes only the reference: an element written through any of these arrays is seen
     * through R.styleable as well, since no copy is made.
     */
    public static final int[] SolleVikOpenUrlActionView = R.styleable.SolleVikOpenUrlActionView;
    public static final int[] SolleVikPermissionActionView = R.styleable.SolleVikPermissionActionView;
    public static final int[] SolleVikRegisterActionView = R.styleable.SolleVikRegisterActionView;
    public static final int[] SolleVikRegisterAppleActionView = R.styleable.SolleVikRegisterAppleActionView;
    public static final int[] SolleVikRegisterFacebookActionView = R.styleable.SolleVikRegisterFacebookActionView;
    public static final int[] SolleVikRegisterGoogleActionView = R.styleable.SolleVikRegisterGoogleActionView;
    public static final int[] SolleVikRegisterWithoutPasswordActionView = R.styleable.SolleVikRegisterWithoutPasswordActionView;
    public static final int[] SolleVikSetVideoReaderLoopingActionView = R.styleable.SolleVikSetVideoReaderLoopingActionView;
    /**
     * The lowercase names are kept as declared; they refer to the same resource arrays as the
     * uppercase ones above.
     */
    public static final int[] embeddedUiHostView = R.styleable.embeddedUiHostView;
    public static final int[] inputTextAction = R.styleable.inputTextAction;
    public static final int[] loginAppleAction = R.styleable.loginAppleAction;
    public static final int[] loginFacebookAction = R.styleable.loginFacebookAction;
    public static final int[] loginGoogleAction = R.styleable.loginGoogleAction;
    public static final int[] metadataView = R.styleable.metadataView;
    public static final int[] offerPremiumPassAction = R.styleable.offerPremiumPassAction;
    public static final int[] onBoardingCompleteAction = R.styleable.onBoardingCompleteAction;
    public static final int[] previousStepAction = R.styleable.previousStepAction;
    public static final int[] readVideoAction = R.styleable.readVideoAction;
    public static final int[] returnToAppAction = R.styleable.returnToAppAction;
    public static final int[] showPasswordAction = R.styleable.showPasswordAction;
    /**
     * A new styleable becomes available here only when a field for it is added.
     */
    public static final int[] surveySelectedPositionTextView = R.styleable.surveySelectedPositionTextView;
}
