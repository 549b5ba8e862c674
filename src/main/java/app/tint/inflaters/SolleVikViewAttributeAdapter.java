/*
 * Applies layout attribute strings to thirty dynamic-screen action view classes, with one adapter
 * instance per class chosen by the integer viewType. An inflater can first call matchesView to
 * test whether a view belongs to the class this instance serves, then call applyAttribute once for
 * each attribute name and raw value. applyAttribute casts the view to that same class and converts
 * the value through ViewUtils into a string, color, drawable, integer, boolean or resource id. It
 * then passes the converted value to the view's matching setter and returns whether the name was
 * recognised. The only state is the final viewType, so one instance can be shared by any number of
 * views of its class.
 */
package app.tint.inflaters;

import app.tint.AttributeInflater;
import app.tint.resources.ViewUtils;
import display.Density;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikHideActionView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikHidePasswordActionView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikImageSetActionView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikInjectBillingTextActionView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikInjectInputTextActionView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikInputImageImportActionView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikInputImagePreviewActionView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikInputTextActionView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikLoginActionView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikLoginAppleActionView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikLoginFacebookActionView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikLoginGoogleActionView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikNavigateActionView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikNextStepActionView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikOfferPremiumPassActionView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikOnBoardingCompleteActionView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikOpenUrlActionView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikPermissionActionView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikPreviousStepActionView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikReadVideoActionView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikRegisterActionView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikRegisterAppleActionView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikRegisterFacebookActionView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikRegisterGoogleActionView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikRegisterWithoutPasswordActionView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikReturnToAppActionView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikSetVideoReaderLoopingActionView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikShowActionView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikShowHideOnConditionsActionView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikShowPasswordActionView;

import org.json.JSONException;

/**
 * Maps a viewType index to one action view class and applies that class's attributes. Both methods
 * switch on the same index in the same order, so a class added or moved in one switch must be
 * added or moved in the other too.
 */
public final class SolleVikViewAttributeAdapter implements AttributeInflater {

	/**
	 * 0 to 28 each select one view class in the order of the switch cases below. Any other value,
	 * negative or above 28, falls to the default branches, which serve the show-password view.
	 */
	public final int viewType;

	/**
	 * No range check is made here; an out-of-range viewType is accepted and silently served as the
	 * show-password class by both methods.
	 */
	public SolleVikViewAttributeAdapter(final int viewType) {
		this.viewType = viewType;
	}

	/**
	 * Returns true when v is an instance of the class selected by viewType, so subclasses of that
	 * class also match. Because instanceof is false for null, a null view gives false for every
	 * viewType.
	 */
	@Override
	public final boolean matchesView(final View v) {
		// Example: viewType 7 tests for SolleVikInputTextActionView, and a SolleVikLoginActionView
		// passed to the same instance gives false.
		switch (viewType) {
			case 0:
				return v instanceof SolleVikHideActionView;
			case 1:
				return v instanceof SolleVikHidePasswordActionView;
			case 2:
				return v instanceof SolleVikImageSetActionView;
			case 3:
				return v instanceof SolleVikInjectBillingTextActionView;
			case 4:
				return v instanceof SolleVikInjectInputTextActionView;
			case 5:
				return v instanceof SolleVikInputImageImportActionView;
			case 6:
				return v instanceof SolleVikInputImagePreviewActionView;
			case 7:
				return v instanceof SolleVikInputTextActionView;
			case 8:
				return v instanceof SolleVikLoginActionView;
			case 9:
				return v instanceof SolleVikLoginAppleActionView;
			case 10:
				return v instanceof SolleVikLoginFacebookActionView;
			case 11:
				return v instanceof SolleVikLoginGoogleActionView;
			case 12:
				return v instanceof SolleVikNavigateActionView;
			case 13:
				return v instanceof SolleVikNextStepActionView;
			case 14:
				return v instanceof SolleVikOfferPremiumPassActionView;
			case 15:
				return v instanceof SolleVikOnBoardingCompleteActionView;
			case 16:
				return v instanceof SolleVikOpenUrlActionView;
			case 17:
				return v instanceof SolleVikPermissionActionView;
			case 18:
				return v instanceof SolleVikPreviousStepActionView;
			case 19:
				return v instanceof SolleVikReadVideoActionView;
			case 20:
				return v instanceof SolleVikRegisterActionView;
			case 21:
				return v instanceof SolleVikRegisterAppleActionView;
			case 22:
				return v instanceof SolleVikRegisterFacebookActionView;
			case 23:
				return v instanceof SolleVikRegisterGoogleActionView;
			case 24:
				return v instanceof SolleVikRegisterWithoutPasswordActionView;
			case 25:
				return v instanceof SolleVikReturnToAppActionView;
			case 26:
				return v instanceof SolleVikSetVideoReaderLoopingActionView;
			case 27:
				return v instanceof SolleVikShowActionView;
			case 28:
				return v instanceof SolleVikShowHideOnConditionsActionView;
			// Covers every viewType other than 0 to 28, including negatives, in step with the
			// default branch of applyAttribute.
			default:
				return v instanceof SolleVikShowPasswordActionView;
		}
	}

	/**
	 * s is the full attribute name, prefix included, such as "app:ds_target", and s2 is its raw
	 * value. The view is cast without an instanceof check, so a view for which matchesView is
	 * false throws ClassCastException. A null s throws NullPointerException from the switch on
	 * strings. Returns true when the name is known for this view class and false otherwise.
	 */
	@Override
	public final boolean applyAttribute(final View v, final String s, final String s2) {
		// ok starts true and is only set false in the default branch of each inner switch; every
		// outer case returns it, except the JSON failure paths in case 28, which return false
		// directly.
		boolean ok = true;
		switch (viewType) {
			case 0: {
				final SolleVikHideActionView v2 = (SolleVikHideActionView) v;
				final Context context = v2.getContext();
				int i;
				// The name is first mapped to a local index, with -1 for any name this view does
				// not accept, and the second switch applies the value by that index. Names are
				// compared exactly, so a different case or a missing "app:" prefix counts as
				// unknown.
				switch (s) {
					case "app:ds_hideVisibility":
						i = 0;
						break;
					case "app:ds_target":
						i = 1;
						break;
					default:
						i = -1;
				}
				switch (i) {
					case 0:
						// The visibility value is handed over as the string resolveString produces
						// from s2, not as an integer flag.
						v2.setHideVisibility(ViewUtils.resolveString(context, s2));
						break;
				case 1:
						// Every branch of this method accepts "app:ds_target" and parses it with
						// parseResId, which takes no Context, unlike the value resolvers.
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
			// Accepts only "app:ds_target"; any other name, even one valid for another action
			// view, makes this return false.
			case 1: {
				final SolleVikHidePasswordActionView v2 = (SolleVikHidePasswordActionView) v;
				v2.getContext();
				switch (s) {
					case "app:ds_target":
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
			case 2: {
				final SolleVikImageSetActionView v2 = (SolleVikImageSetActionView) v;
				final Context context = v2.getContext();
				int i;
				// The 29 names form four groups of seven, for the source, background, foreground
				// and video placeholder images, plus ds_target. Each group has a base attribute,
				// five density URLs and a plain URL.
				switch (s) {
					case "app:ds_imageSetSrc":
						i = 0;
						break;
					case "app:ds_imageSetSrcHdpiUrl":
						i = 1;
						break;
					case "app:ds_imageSetSrcMdpiUrl":
						i = 2;
						break;
					case "app:ds_imageSetSrcXhdpiUrl":
						i = 3;
						break;
					case "app:ds_imageSetSrcXxhdpiUrl":
						i = 4;
						break;
					case "app:ds_imageSetSrcXxxhdpiUrl":
						i = 5;
						break;
					case "app:ds_imageSetSrcUrl":
						i = 6;
						break;
					case "app:ds_imageSetBackground":
						i = 7;
						break;
					case "app:ds_imageSetBackgroundHdpiUrl":
						i = 8;
						break;
					case "app:ds_imageSetBackgroundMdpiUrl":
						i = 9;
						break;
					case "app:ds_imageSetBackgroundXhdpiUrl":
						i = 10;
						break;
					case "app:ds_imageSetBackgroundXxhdpiUrl":
						i = 11;
						break;
					case "app:ds_imageSetBackgroundXxxhdpiUrl":
						i = 12;
						break;
					case "app:ds_imageSetBackgroundUrl":
						i = 13;
						break;
					case "app:ds_imageSetForeground":
						i = 14;
						break;
					case "app:ds_imageSetForegroundHdpiUrl":
						i = 15;
						break;
					case "app:ds_imageSetForegroundMdpiUrl":
						i = 16;
						break;
					case "app:ds_imageSetForegroundXhdpiUrl":
						i = 17;
						break;
					case "app:ds_imageSetForegroundXxhdpiUrl":
						i = 18;
						break;
					case "app:ds_imageSetForegroundXxxhdpiUrl":
						i = 19;
						break;
					case "app:ds_imageSetForegroundUrl":
						i = 20;
						break;
					case "app:ds_imageSetVideoPlaceholderSrc":
						i = 21;
						break;
					case "app:ds_imageSetVideoPlaceholderSrcHdpiUrl":
						i = 22;
						break;
					case "app:ds_imageSetVideoPlaceholderSrcMdpiUrl":
						i = 23;
						break;
					case "app:ds_imageSetVideoPlaceholderSrcXhdpiUrl":
						i = 24;
						break;
					case "app:ds_imageSetVideoPlaceholderSrcXxhdpiUrl":
						i = 25;
						break;
					case "app:ds_imageSetVideoPlaceholderSrcXxxhdpiUrl":
						i = 26;
						break;
					case "app:ds_imageSetVideoPlaceholderSrcUrl":
						i = 27;
						break;
					case "app:ds_target":
						i = 28;
						break;
					default:
						i = -1;
				}
				// Group g starts at index 7g: the base attribute at 7g, then Hdpi, Mdpi, Xhdpi,
				// Xxhdpi and Xxxhdpi URLs at 7g+1 to 7g+5, and the plain URL at 7g+6. Example:
				// "app:ds_imageSetForegroundXhdpiUrl" maps to 17, which is 7·2+3, so
				// setImageSetForegroundUrl is called with Density.Xhdpi.
				switch (i) {
					case 0: {
						// The drawable is tried first; when one resolves, only the drawable setter
						// runs and neither the color nor any URL is touched.
						final Drawable drawable = ViewUtils.resolveDrawable(context, s2);
						if (drawable != null) {
							v2.setImageSetSrcDrawable(drawable);
						} else {
							// Without a drawable, the value is applied as a color and as the default URL.
							v2.setImageSetSrcColor(ViewUtils.resolveColor(context, s2));
							v2.setImageSetSrcUrl(Density.Default, ViewUtils.resolveString(context, s2));
						}
						break;
					}
					// The density URL attributes never try a drawable or a color; the value always
					// goes through resolveString into the slot for that density.
					case 1:
						v2.setImageSetSrcUrl(Density.Hdpi, ViewUtils.resolveString(context, s2));
						break;
					case 2:
						v2.setImageSetSrcUrl(Density.Mdpi, ViewUtils.resolveString(context, s2));
						break;
					case 3:
						v2.setImageSetSrcUrl(Density.Xhdpi, ViewUtils.resolveString(context, s2));
						break;
					case 4:
						v2.setImageSetSrcUrl(Density.Xxhdpi, ViewUtils.resolveString(context, s2));
						break;
					case 5:
						v2.setImageSetSrcUrl(Density.Xxxhdpi, ViewUtils.resolveString(context, s2));
						break;
					case 6:
						// The plain URL attribute writes the same Density.Default slot that the
						// base attribute uses as its fallback when no drawable resolves.
						v2.setImageSetSrcUrl(Density.Default, ViewUtils.resolveString(context, s2));
						break;
					// The background group follows the same drawable-first rule as the source
					// group, with indexes 7 to 13.
					case 7: {
						final Drawable drawable = ViewUtils.resolveDrawable(context, s2);
						if (drawable != null) {
							v2.setImageSetBackgroundDrawable(drawable);
						} else {
							v2.setImageSetBackgroundColor(ViewUtils.resolveColor(context, s2));
							v2.setImageSetBackgroundUrl(Density.Default, ViewUtils.resolveString(context, s2));
						}
						break;
					}
					case 8:
						v2.setImageSetBackgroundUrl(Density.Hdpi, ViewUtils.resolveString(context, s2));
						break;
					case 9:
						v2.setImageSetBackgroundUrl(Density.Mdpi, ViewUtils.resolveString(context, s2));
						break;
					case 10:
						v2.setImageSetBackgroundUrl(Density.Xhdpi, ViewUtils.resolveString(context, s2));
						break;
					case 11:
						v2.setImageSetBackgroundUrl(Density.Xxhdpi, ViewUtils.resolveString(context, s2));
						break;
					case 12:
						v2.setImageSetBackgroundUrl(Density.Xxxhdpi, ViewUtils.resolveString(context, s2));
						break;
					case 13:
						v2.setImageSetBackgroundUrl(Density.Default, ViewUtils.resolveString(context, s2));
						break;
					// The foreground group uses indexes 14 to 20 with the same drawable-first rule
					// and density slots.
					case 14: {
						final Drawable drawable = ViewUtils.resolveDrawable(context, s2);
						if (drawable != null) {
							v2.setImageSetForegroundDrawable(drawable);
						} else {
							v2.setImageSetForegroundColor(ViewUtils.resolveColor(context, s2));
							v2.setImageSetForegroundUrl(Density.Default, ViewUtils.resolveString(context, s2));
						}
						break;
					}
					case 15:
						v2.setImageSetForegroundUrl(Density.Hdpi, ViewUtils.resolveString(context, s2));
						break;
					case 16:
						v2.setImageSetForegroundUrl(Density.Mdpi, ViewUtils.resolveString(context, s2));
						break;
					case 17:
						v2.setImageSetForegroundUrl(Density.Xhdpi, ViewUtils.resolveString(context, s2));
						break;
					case 18:
						v2.setImageSetForegroundUrl(Density.Xxhdpi, ViewUtils.resolveString(context, s2));
						break;
					case 19:
						v2.setImageSetForegroundUrl(Density.Xxxhdpi, ViewUtils.resolveString(context, s2));
						break;
					case 20:
						v2.setImageSetForegroundUrl(Density.Default, ViewUtils.resolveString(context, s2));
						break;
					// The video placeholder group uses indexes 21 to 27, the last group before
					// ds_target at 28.
					case 21: {
						final Drawable drawable = ViewUtils.resolveDrawable(context, s2);
						if (drawable != null) {
							v2.setImageSetVideoPlaceholderSrcDrawable(drawable);
						} else {
							v2.setImageSetVideoPlaceholderSrcColor(ViewUtils.resolveColor(context, s2));
							v2.setImageSetVideoPlaceholderSrcUrl(Density.Default, ViewUtils.resolveString(context, s2));
						}
						break;
					}
					case 22:
						v2.setImageSetVideoPlaceholderSrcUrl(Density.Hdpi, ViewUtils.resolveString(context, s2));
						break;
					case 23:
						v2.setImageSetVideoPlaceholderSrcUrl(Density.Mdpi, ViewUtils.resolveString(context, s2));
						break;
					case 24:
						v2.setImageSetVideoPlaceholderSrcUrl(Density.Xhdpi, ViewUtils.resolveString(context, s2));
						break;
					case 25:
						v2.setImageSetVideoPlaceholderSrcUrl(Density.Xxhdpi, ViewUtils.resolveString(context, s2));
						break;
					case 26:
						v2.setImageSetVideoPlaceholderSrcUrl(Density.Xxxhdpi, ViewUtils.resolveString(context, s2));
						break;
					case 27:
						v2.setImageSetVideoPlaceholderSrcUrl(Density.Default, ViewUtils.resolveString(context, s2));
						break;
					case 28:
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
			case 3: {
				final SolleVikInjectBillingTextActionView v2 = (SolleVikInjectBillingTextActionView) v;
				final Context context = v2.getContext();
				int i;
				// The SKU and the three default texts are independent attributes, each set by its
				// own setter, so any subset may be given.
				switch (s) {
					case "app:ds_target":
						i = 0;
						break;
					case "app:ds_injectBillingTextSku":
						i = 1;
						break;
					case "app:ds_injectBillingTextDefaultPriceWithCurrency":
						i = 2;
						break;
					case "app:ds_injectBillingTextDefaultSubscriptionDuration":
						i = 3;
						break;
					case "app:ds_injectBillingTextDefaultSubscriptionFreeTrialPeriod":
						i = 4;
						break;
					default:
						i = -1;
				}
				switch (i) {
					case 0:
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					case 1:
						// The SKU is stored as the resolved string and is not checked here.
						v2.setSku(ViewUtils.resolveString(context, s2));
						break;
					case 2:
						// The price with currency, subscription duration and free trial period all
						// reach the view as resolved strings, not as numbers.
						v2.setDefaultPriceWithCurrency(ViewUtils.resolveString(context, s2));
						break;
					case 3:
						v2.setDefaultSubscriptionDuration(ViewUtils.resolveString(context, s2));
						break;
					case 4:
						v2.setDefaultSubscriptionFreeTrialPeriod(ViewUtils.resolveString(context, s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
			// Accepts only ds_target; any other name returns false.
			case 4: {
				final SolleVikInjectInputTextActionView v2 = (SolleVikInjectInputTextActionView) v;
				v2.getContext();
				switch (s) {
					case "app:ds_target":
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
			case 5: {
				final SolleVikInputImageImportActionView v2 = (SolleVikInputImageImportActionView) v;
				final Context context = v2.getContext();
				int i;
				// The image id, the two size limits and ds_target are the only names accepted; any
				// other returns false.
				switch (s) {
					case "app:ds_target":
						i = 0;
						break;
					case "app:ds_inputImageImportId":
						i = 1;
						break;
					case "app:ds_inputImageImportMaxWidthPixel":
						i = 2;
						break;
					case "app:ds_inputImageImportMaxHeightPixel":
						i = 3;
						break;
					default:
						i = -1;
				}
				switch (i) {
					case 0:
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					case 1:
						// The attribute name "app:ds_inputImageImportId" is shared with the
						// preview view in case 6, where it also feeds setInputImageId.
						v2.setInputImageId(ViewUtils.resolveString(context, s2));
						break;
					case 2:
						// Both limits are read through parseInteger with the view's Context, so
						// the view receives integers rather than text.
						v2.setInputImageImportMaxWidth(ViewUtils.parseInteger(context, s2));
						break;
					case 3:
						v2.setInputImageImportMaxHeight(ViewUtils.parseInteger(context, s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
			case 6: {
				final SolleVikInputImagePreviewActionView v2 = (SolleVikInputImagePreviewActionView) v;
				final Context context = v2.getContext();
				int i;
				switch (s) {
					case "app:ds_target":
						i = 0;
						break;
					// Same attribute name and setter as the import view, so both views can be
					// given the same id value in a layout.
					case "app:ds_inputImageImportId":
						i = 1;
						break;
					default:
						i = -1;
				}
				switch (i) {
					case 0:
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					case 1:
						v2.setInputImageId(ViewUtils.resolveString(context, s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
			case 7: {
				final SolleVikInputTextActionView v2 = (SolleVikInputTextActionView) v;
				final Context context = v2.getContext();
				int i;
				switch (s) {
					case "app:ds_target":
						i = 0;
						break;
					case "app:ds_inputTextId":
						i = 1;
						break;
					case "app:ds_inputTextMaxLength":
						i = 2;
						break;
					case "app:ds_inputTextMinLength":
						i = 3;
						break;
					case "app:ds_inputTextMaxError":
						i = 4;
						break;
					case "app:ds_inputTextMinError":
						i = 5;
						break;
					default:
						i = -1;
				}
				switch (i) {
					case 0:
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					case 1:
						// This value is passed exactly as written in s2, without going through
						// resolveString as the other ids in this method do.
						v2.setInputTextId(s2);
						break;
					case 2:
						// The minimum and maximum lengths are parsed separately with parseInteger;
						// nothing here checks that the minimum is at or below the maximum.
						v2.setInputTextMaxLength(ViewUtils.parseInteger(context, s2));
						break;
					case 3:
						v2.setInputTextMinLength(ViewUtils.parseInteger(context, s2));
						break;
					case 4:
						// The two error messages use resolveValue, the only attributes in this
						// adapter that do. All other text values go through resolveString.
						v2.setInputTextMaxError(ViewUtils.resolveValue(context, s2));
						break;
					case 5:
						v2.setInputTextMinError(ViewUtils.resolveValue(context, s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
			case 8: {
				final SolleVikLoginActionView v2 = (SolleVikLoginActionView) v;
				v2.getContext();
				int i;
				switch (s) {
					case "app:ds_loginActionEmail":
						i = 0;
						break;
					case "app:ds_loginActionPassword":
						i = 1;
						break;
					case "app:ds_target":
						i = 2;
						break;
					default:
						i = -1;
				}
				switch (i) {
					case 0:
						// The email and password attributes are parsed with parseResId, so the
						// view receives resource ids rather than the text of an email or password.
						v2.setEmail(ViewUtils.parseResId(s2));
						break;
					case 1:
						v2.setPassword(ViewUtils.parseResId(s2));
						break;
					case 2:
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
			// Cases 9 to 11 each accept only ds_target and return false for any other name.
			case 9: {
				final SolleVikLoginAppleActionView v2 = (SolleVikLoginAppleActionView) v;
				v2.getContext();
				switch (s) {
					case "app:ds_target":
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
			case 10: {
				final SolleVikLoginFacebookActionView v2 = (SolleVikLoginFacebookActionView) v;
				v2.getContext();
				switch (s) {
					case "app:ds_target":
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
			case 11: {
				final SolleVikLoginGoogleActionView v2 = (SolleVikLoginGoogleActionView) v;
				v2.getContext();
				switch (s) {
					case "app:ds_target":
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
			case 12: {
				final SolleVikNavigateActionView v2 = (SolleVikNavigateActionView) v;
				final Context context = v2.getContext();
				int i;
				switch (s) {
					case "app:ds_navigateActionScreenName":
						i = 0;
						break;
					case "app:ds_navigateActionNavigationTarget":
						i = 1;
						break;
					case "app:ds_target":
						i = 2;
						break;
					default:
						i = -1;
				}
				switch (i) {
					case 0:
						v2.setNavigationTarget(ViewUtils.resolveString(context, s2));
						break;
					case 1:
						v2.setNavigationTarget(ViewUtils.resolveString(context, s2));
						break;
					case 2:
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
			case 13: {
				// Three of the four attributes need the Context: the payload and question id go
				// through resolveString and the duration through parseInteger.
				final SolleVikNextStepActionView v2 = (SolleVikNextStepActionView) v;
				final Context context = v2.getContext();
				int i;
				switch (s) {
					case "app:ds_nextActionEventPayload":
						i = 0;
						break;
					case "app:ds_survey_question_id":
						i = 1;
						break;
					case "app:ds_nextPageAnimationDurationMs":
						i = 2;
						break;
					case "app:ds_target":
						i = 3;
						break;
					default:
						i = -1;
				}
				switch (i) {
					case 0:
						v2.setEventPayload(ViewUtils.resolveString(context, s2));
						break;
					case 1:
						v2.setSurveyQuestionId(ViewUtils.resolveString(context, s2));
						break;
					case 2:
						// Example: an s2 that parseInteger reads as 300 calls
						// setAnimationDurationMs with 300, and the method returns true.
						v2.setAnimationDurationMs(ViewUtils.parseInteger(context, s2));
						break;
					case 3:
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
			// Cases 14 and 15 each accept only ds_target.
			case 14: {
				final SolleVikOfferPremiumPassActionView v2 = (SolleVikOfferPremiumPassActionView) v;
				v2.getContext();
				switch (s) {
					case "app:ds_target":
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
			case 15: {
				final SolleVikOnBoardingCompleteActionView v2 = (SolleVikOnBoardingCompleteActionView) v;
				v2.getContext();
				switch (s) {
					case "app:ds_target":
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
			case 16: {
				final SolleVikOpenUrlActionView v2 = (SolleVikOpenUrlActionView) v;
				final Context context = v2.getContext();
				// This branch switches on the name directly instead of through an index, with the
				// same outcome: a known name sets one value and any other name returns false.
				switch (s) {
					case "app:ds_openUrlActionUrl":
						// The URL goes through resolveString and is passed to setUrl as is; no
						// format check is made here.
						v2.setUrl(ViewUtils.resolveString(context, s2));
						break;
					case "app:ds_target":
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
			case 17: {
				final SolleVikPermissionActionView v2 = (SolleVikPermissionActionView) v;
				final Context context = v2.getContext();
				int i;
				switch (s) {
					case "app:ds_target":
						i = 0;
						break;
					case "app:ds_permissionNames":
						i = 1;
						break;
					case "app:ds_permissionExecuteNextActionsCondition":
						i = 2;
						break;
					default:
						i = -1;
				}
				// Both permission attributes reach the view as single resolved strings; any
				// splitting or parsing of the names or of the condition is left to the view's
				// setters.
				switch (i) {
					case 0:
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					case 1:
						v2.setPermissionNames(ViewUtils.resolveString(context, s2));
						break;
					case 2:
						v2.setPermissionExecuteNextActionsConditionString(ViewUtils.resolveString(context, s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
			// Cases 18 and 19 each accept only ds_target.
			case 18: {
				final SolleVikPreviousStepActionView v2 = (SolleVikPreviousStepActionView) v;
				v2.getContext();
				switch (s) {
					case "app:ds_target":
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
			case 19: {
				final SolleVikReadVideoActionView v2 = (SolleVikReadVideoActionView) v;
				v2.getContext();
				switch (s) {
					case "app:ds_target":
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
			case 20: {
				final SolleVikRegisterActionView v2 = (SolleVikRegisterActionView) v;
				final Context context = v2.getContext();
				int i;
				switch (s) {
					case "app:ds_registerActionEmail":
						i = 0;
						break;
					case "app:ds_registerActionPassword":
						i = 1;
						break;
					case "app:ds_target":
						i = 2;
						break;
					case "app:ds_termsAcceptanceCheckbox":
						i = 3;
						break;
					case "app:ds_termsAcceptanceCheckboxInverse":
						i = 4;
						break;
					default:
						i = -1;
				}
				// As in the login branch, email and password are parsed with parseResId and passed
				// as resource ids, not as text.
				switch (i) {
					case 0:
						v2.setEmail(ViewUtils.parseResId(s2));
						break;
					case 1:
						v2.setPassword(ViewUtils.parseResId(s2));
						break;
					case 2:
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					case 3:
						// The checkbox is given as a resource id. Whether its meaning is inverted
						// is a separate boolean attribute, ds_termsAcceptanceCheckboxInverse, read
						// with parseBoolean. Cases 21 to 24 handle both attributes the same way.
						v2.setTermsAcceptanceCheckboxResId(ViewUtils.parseResId(s2));
						break;
					case 4:
						v2.setTermsAcceptanceCheckboxInverse(ViewUtils.parseBoolean(context, s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
			// Accepts only ds_target and the two terms-acceptance attributes, with no email or
			// password entry.
			case 21: {
				final SolleVikRegisterAppleActionView v2 = (SolleVikRegisterAppleActionView) v;
				final Context context = v2.getContext();
				int i;
				switch (s) {
					case "app:ds_target":
						i = 0;
						break;
					case "app:ds_termsAcceptanceCheckbox":
						i = 1;
						break;
					case "app:ds_termsAcceptanceCheckboxInverse":
						i = 2;
						break;
					default:
						i = -1;
				}
				switch (i) {
					case 0:
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					case 1:
						v2.setTermsAcceptanceCheckboxResId(ViewUtils.parseResId(s2));
						break;
					case 2:
						v2.setTermsAcceptanceCheckboxInverse(ViewUtils.parseBoolean(context, s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
			// Same three attributes and same parsing as case 21.
			case 22: {
				final SolleVikRegisterFacebookActionView v2 = (SolleVikRegisterFacebookActionView) v;
				final Context context = v2.getContext();
				int i;
				switch (s) {
					case "app:ds_target":
						i = 0;
						break;
					case "app:ds_termsAcceptanceCheckbox":
						i = 1;
						break;
					case "app:ds_termsAcceptanceCheckboxInverse":
						i = 2;
						break;
					default:
						i = -1;
				}
				switch (i) {
					case 0:
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					case 1:
						v2.setTermsAcceptanceCheckboxResId(ViewUtils.parseResId(s2));
						break;
					case 2:
						v2.setTermsAcceptanceCheckboxInverse(ViewUtils.parseBoolean(context, s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
			// Same three attributes and same parsing as cases 21 and 22.
			case 23: {
				final SolleVikRegisterGoogleActionView v2 = (SolleVikRegisterGoogleActionView) v;
				final Context context = v2.getContext();
				int i;
				switch (s) {
					case "app:ds_target":
						i = 0;
						break;
					case "app:ds_termsAcceptanceCheckbox":
						i = 1;
						break;
					case "app:ds_termsAcceptanceCheckboxInverse":
						i = 2;
						break;
					default:
						i = -1;
				}
				switch (i) {
					case 0:
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					case 1:
						v2.setTermsAcceptanceCheckboxResId(ViewUtils.parseResId(s2));
						break;
					case 2:
						v2.setTermsAcceptanceCheckboxInverse(ViewUtils.parseBoolean(context, s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
			case 24: {
				final SolleVikRegisterWithoutPasswordActionView v2 = (SolleVikRegisterWithoutPasswordActionView) v;
				final Context context = v2.getContext();
				int i;
				switch (s) {
					case "app:ds_registerWithoutPasswordActionEmail":
						i = 0;
						break;
					case "app:ds_target":
						i = 1;
						break;
					case "app:ds_termsAcceptanceCheckbox":
						i = 2;
						break;
					case "app:ds_termsAcceptanceCheckboxInverse":
						i = 3;
						break;
					default:
						i = -1;
				}
				// Unlike case 20 there is no password attribute; the email is still a resource id
				// parsed with parseResId.
				switch (i) {
					case 0:
						v2.setEmail(ViewUtils.parseResId(s2));
						break;
					case 1:
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					case 2:
						v2.setTermsAcceptanceCheckboxResId(ViewUtils.parseResId(s2));
						break;
					case 3:
						v2.setTermsAcceptanceCheckboxInverse(ViewUtils.parseBoolean(context, s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
			// Accepts only ds_target.
			case 25: {
				final SolleVikReturnToAppActionView v2 = (SolleVikReturnToAppActionView) v;
				v2.getContext();
				switch (s) {
					case "app:ds_target":
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
			case 26: {
				final SolleVikSetVideoReaderLoopingActionView v2 = (SolleVikSetVideoReaderLoopingActionView) v;
				final Context context = v2.getContext();
				int i;
				switch (s) {
					case "app:ds_setVideoReaderLooping":
						i = 0;
						break;
					case "app:ds_target":
						i = 1;
						break;
					default:
						i = -1;
				}
				// The looping flag and ds_target are the only names accepted; any other name
				// returns false.
				switch (i) {
					case 0:
						// Looping is read with parseBoolean, not parsed from the raw text here.
						v2.setVideoLooping(ViewUtils.parseBoolean(context, s2));
						break;
					case 1:
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
			case 27: {
				final SolleVikShowActionView v2 = (SolleVikShowActionView) v;
				final Context context = v2.getContext();
				// A direct switch like the one in case 16; the fade-in duration is parsed with
				// parseInteger and any unknown name returns false.
				switch (s) {
					case "app:ds_fadeInDurationInMilli":
						v2.setFadeInDurationInMilli(ViewUtils.parseInteger(context, s2));
						break;
					case "app:ds_target":
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
			case 28: {
				final SolleVikShowHideOnConditionsActionView v2 = (SolleVikShowHideOnConditionsActionView) v;
				final Context context = v2.getContext();
				int i;
				// The two survey map names take JSON text and are the only attributes in this
				// method whose setters can throw a checked exception.
				switch (s) {
					case "app:ds_showHideOnConditionsSurveySingleChoiceJsonMap":
						i = 0;
						break;
					case "app:ds_showHideOnConditionsSurveyMultiChoiceJsonMap":
						i = 1;
						break;
					case "app:ds_showHideOnConditionsInputTextIds":
						i = 2;
						break;
					case "app:ds_showHideOnConditionsInputImageIds":
						i = 3;
						break;
					case "app:ds_target":
						i = 4;
						break;
					default:
						i = -1;
				}
				switch (i) {
					case 0:
						// When the setter succeeds, break leaves the switch with ok still true.
						// When it throws JSONException, the error is logged under the tag
						// "SolleVik" and control falls through to the return false below.
						try {
							v2.setSurveySingleChoiceJsonMap(ViewUtils.resolveString(context, s2));
							break;
						} catch (final JSONException e) {
							Log.e(
								"SolleVik",
								"SolleVikShowHideOnConditionsActionViewAttrAdapter fail to parse json array",
								e
							);
						}
						// Reached only after the catch block, so a value the setter cannot parse
						// reports failure to the caller instead of throwing.
						return false;
					case 1:
						// Same handling as case 0: success breaks out with ok true, and a
						// JSONException is logged and returns false.
						try {
							v2.setSurveyMultiChoiceJsonMap(ViewUtils.resolveString(context, s2));
							break;
						} catch (final JSONException e) {
							Log.e(
								"SolleVik",
								"SolleVikShowHideOnConditionsActionViewAttrAdapter fail to parse json array",
								e
							);
						}
						return false;
					case 2:
						// The input text ids and input image ids are passed as single resolved
						// strings, and no exception is caught for them.
						v2.setInputTextIds(ViewUtils.resolveString(context, s2));
						break;
					case 3:
						v2.setInputImageIds(ViewUtils.resolveString(context, s2));
						break;
					case 4:
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
			// Serves every viewType outside 0 to 28, matching the default in matchesView; only
			// ds_target is accepted and any other name returns false.
			default: {
				final SolleVikShowPasswordActionView v2 = (SolleVikShowPasswordActionView) v;
				v2.getContext();
				switch (s) {
					case "app:ds_target":
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
		}
	}
}
