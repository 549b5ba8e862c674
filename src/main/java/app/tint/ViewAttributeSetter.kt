/*
 * Applies attribute name and value strings, as written in layout XML, to Android views that
 * already exist at run time. Each ViewAttributeSetter serves one family of views, picked by its
 * kind number. matchesView tests whether a view belongs to that family, and applyAttribute uses
 * the same numbering to cast the view and write one attribute to it. applyAttribute returns true
 * when it applied the pair and false when its kind does not handle the name or does not accept
 * some values, so a caller can try other setters. ViewUtils turns the value strings into pixels,
 * colors, ids, booleans, numbers and resource references, using the view's context where a call
 * needs one.
 */
package app.tint

import com.zalnomex.proto.project.a.R
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.InputType
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.tint.api.Density
import filter.FilterBoolean
import app.tint.resources.ViewUtils
import delayedtasks.ViewDelayedRunnable
import androidx.core.view.ViewCompat as ViewBackgroundCompat
import androidx.core.widget.AutoSizeableTextView as AutoSizeTextInterface
import androidx.core.widget.TextViewCompat as TextAutoSizeCompat
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikBooleanFilterValueView
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikBounceFrameLayout
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikCornerFrameLayout
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikCornerLinearLayout
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikCornerTextView
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikCornerView
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikEmbeddedUiHostView
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikGradientLinearView
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikHorizontalMultiPageContainerStepIndicatorView
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikLoginGoogleButton
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikMetadataView
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikSurveySelectedPositionTextView
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikAdsRewardActionView
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikBuyActionView
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikClickActionView
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikCloseActionView
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikCompletionVideoActionView
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikDelayedActionView
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikImageSetActionView as SolleVikDrawableSetActionView
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikFadeOnScrollActionView
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikForgetPasswordActionView
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikGoToLastStepActionView

/**
 * Holds no state except kind, which is fixed at construction. Kinds 0 to 28 each stand for one
 * view type, and any other number, including negative ones or numbers above 28, falls to
 * SolleVikGoToLastStepActionView in both methods. matchesView and applyAttribute switch on the
 * same numbers, so a change to the mapping in one method must also be made in the other.
 */
class ViewAttributeSetter(val kind: Int) : AttributeInflater {

    /**
     * Uses an instance check, so subclasses match as well: an EditText matches kind 4 because it
     * is a TextView, and a LinearLayout matches kinds 1, 5 and 6. Kind 5 returns true for every
     * view, so a kind 5 setter accepts anything passed to it.
     */
    override fun matchesView(view: View): Boolean = when (kind) {
        0 -> view is CardView
        1 -> view is LinearLayout
        2 -> view is RelativeLayout
        3 -> view is ScrollView
        4 -> view is TextView
        5 -> true
        6 -> view is ViewGroup
        7 -> view is SolleVikBooleanFilterValueView
        8 -> view is SolleVikBounceFrameLayout
        9 -> view is SolleVikCornerFrameLayout
        10 -> view is SolleVikCornerLinearLayout
        11 -> view is SolleVikCornerTextView
        12 -> view is SolleVikCornerView
        13 -> view is SolleVikGradientLinearView
        14 -> view is SolleVikHorizontalMultiPageContainerStepIndicatorView
        15 -> view is SolleVikLoginGoogleButton
        16 -> view is SolleVikMetadataView
        17 -> view is SolleVikSurveySelectedPositionTextView
        18 -> view is SolleVikEmbeddedUiHostView
        19 -> view is SolleVikVideoReaderView
        20 -> view is SolleVikAdsRewardActionView
        21 -> view is SolleVikBuyActionView
        22 -> view is SolleVikClickActionView
        23 -> view is SolleVikCloseActionView
        24 -> view is SolleVikCompletionVideoActionView
        25 -> view is SolleVikDelayedActionView
        26 -> view is SolleVikDrawableSetActionView
        27 -> view is SolleVikFadeOnScrollActionView
        28 -> view is SolleVikForgetPasswordActionView
        else -> view is SolleVikGoToLastStepActionView
    }

    /**
     * Precondition: matchesView must have returned true for this view, because each branch casts
     * with as and a view of another type throws ClassCastException. Names are compared as exact
     * strings, prefix and case included, so "android:gravity" matches and "gravity" does not. The
     * method returns true once a case has run and false for unknown names. A few cases also return
     * false for values they do not accept, and kind 7 can throw on a bad value instead of
     * returning false.
     */
    override fun applyAttribute(view: View, name: String, value: String): Boolean {
        when (kind) {
            0 -> {
                // Radius and elevation come from parseDimensionPixelSize and are converted to
                // Float, because CardView takes floats for both.
                val cardView = view as CardView
                val context = cardView.context
                // A background color starting with "#" is parsed as a literal color. Any other
                // text is resolved as a ColorStateList reference, so state-dependent colors keep
                // their states.
                when (name) {
                    "app:cardCornerRadius" -> cardView.radius = ViewUtils.parseDimensionPixelSize(context, value).toFloat()
                    "app:cardElevation" -> cardView.cardElevation = ViewUtils.parseDimensionPixelSize(context, value).toFloat()
                    "app:cardBackgroundColor" -> if (value.startsWith("#")) {
                        // Uses the Int overload, so the card gets one color for every state.
                        cardView.setCardBackgroundColor(ViewUtils.parseColor(value))
                    } else {
                        // Uses the ColorStateList overload, so colors that depend on the view's
                        // state stay in effect.
                        cardView.setCardBackgroundColor(ViewUtils.resolveColorStateList(view.context, value))
                    }
                    else -> return false
                }
                // Reached only after a matched case has run, because every unmatched name returns
                // false inside the when.
                return true
            }
            1 -> {
                val linearLayout = view as LinearLayout
                // Orientation accepts the numeric form or the name, so "0" and "horizontal" both
                // set HORIZONTAL. Any other value returns false and leaves the orientation as it
                // was. Gravity is parsed without a context, so it is read from the literal text
                // alone.
                when (name) {
                    "android:clipChildren" -> linearLayout.clipChildren = ViewUtils.parseBoolean(linearLayout.context, value)
                    "android:orientation" -> when (value) {
                        "0", "horizontal" -> linearLayout.orientation = LinearLayout.HORIZONTAL
                        "1", "vertical" -> linearLayout.orientation = LinearLayout.VERTICAL
                        else -> return false
                    }
                    "android:gravity" -> linearLayout.gravity = ViewUtils.parseGravity(value)
                    else -> return false
                }
                return true
            }
            2 -> {
                val relativeLayout = view as RelativeLayout
                // A RelativeLayout handles only gravity here. The view-wide attributes, such as
                // padding, belong to the kind 5 setter.
                when (name) {
                    "android:gravity" -> relativeLayout.gravity = ViewUtils.parseGravity(value)
                    else -> return false
                }
                return true
            }
            3 -> {
                val scrollView = view as ScrollView
                // The boolean goes through parseBoolean with the context, so the value may be a
                // resource reference as well as a literal, depending on what ViewUtils accepts.
                when (name) {
                    "android:fillViewport" -> scrollView.isFillViewport = ViewUtils.parseBoolean(scrollView.context, value)
                    else -> return false
                }
                return true
            }
            4 -> {
                val textView = view as TextView
                // Shared text handling for every TextView, including EditText and any TextView
                // subclass. Each attribute name is handled on its own, and several of them
                // overwrite state that another name set earlier.
                when (name) {
                    "android:text" -> if (value.startsWith("@")) {
                        // A value starting with "@" becomes a resource id and goes to
                        // setText(Int), so the string is read from resources in the view's current
                        // configuration.
                        textView.setText(ViewUtils.resolveResourceId(textView.context, value))
                    } else {
                        textView.text = value.replace("\\u0026", "&").replace("\\n", "\n").replace("\\'", "'")
                    }
                    "android:hint" -> if (value.startsWith("@")) {
                        textView.setHint(ViewUtils.resolveResourceId(textView.context, value))
                    } else {
                        // Applies the same three replacements, in the same order, as the literal
                        // text branch, so a hint and a text written the same way look the same.
                        textView.hint = value.replace("\\u0026", "&").replace("\\n", "\n").replace("\\'", "'")
                    }
                    "android:textSize" -> textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.parseDimensionPixelSize(textView.context, value).toFloat())
                    "android:textStyle" -> {
                        // Keeps the current typeface and changes only its style, so a font family
                        // set earlier survives. Both names and hex flags are accepted, for example
                        // "bold|italic" or "0x3". Any other text, such as "bold | italic" with
                        // spaces, falls back to NORMAL and still returns true.
                        val typeface = textView.typeface
                        when (value) {
                            "normal", "0x0" -> textView.setTypeface(typeface, Typeface.NORMAL)
                            "bold", "0x1" -> textView.setTypeface(typeface, Typeface.BOLD)
                            "italic", "0x2" -> textView.setTypeface(typeface, Typeface.ITALIC)
                            "bold|italic", "italic|bold", "0x3" -> textView.setTypeface(typeface, Typeface.BOLD_ITALIC)
                            else -> textView.setTypeface(typeface, Typeface.NORMAL)
                        }
                    }
                    "android:textColor" -> if (value.startsWith("#")) {
                        // A literal color applies to every state of the text.
                        textView.setTextColor(ViewUtils.parseColor(value))
                    } else {
                        // A reference is resolved to a ColorStateList, so a selector keeps its
                        // pressed, disabled and other states.
                        textView.setTextColor(ViewUtils.resolveColorStateList(textView.context, value))
                    }
                    "android:textColorHint" -> if (value.startsWith("#")) {
                        // Uses the same literal-or-reference rule as the text color, applied to
                        // the hint color.
                        textView.setHintTextColor(ViewUtils.parseColor(value))
                    } else {
                        textView.setHintTextColor(ViewUtils.resolveColorStateList(textView.context, value))
                    }
                    "android:drawableStart", "app:drawableStartCompat" -> textView.setCompoundDrawablesRelativeWithIntrinsicBounds(ViewUtils.resolveResourceId(textView.context, value), 0, 0, 0)
                    "android:drawableEnd", "app:drawableEndCompat" -> textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, ViewUtils.resolveResourceId(textView.context, value), 0)
                    "android:drawablePadding" -> textView.compoundDrawablePadding = ViewUtils.parseDimensionPixelSize(textView.context, value).toInt()
                    "android:singleLine" -> textView.isSingleLine = ViewUtils.parseBoolean(textView.context, value)
                    "android:drawableTop", "app:drawableTopCompat" -> textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, ViewUtils.resolveResourceId(textView.context, value), 0, 0)
                    "android:drawableBottom", "app:drawableBottomCompat" -> textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, ViewUtils.resolveResourceId(textView.context, value))
                    "android:drawableRight", "app:drawableRightCompat" -> textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, ViewUtils.resolveResourceId(textView.context, value), 0)
                    "android:drawableLeft", "app:drawableLeftCompat" -> textView.setCompoundDrawablesWithIntrinsicBounds(ViewUtils.resolveResourceId(textView.context, value), 0, 0, 0)
                    "android:inputType" -> {
                        // The regex "\\|" splits on a literal pipe. Tokens are matched exactly, so
                        // a space around a pipe makes that token unknown.
                        val split = value.split("\\|".toRegex()).toTypedArray()
                        // -1 means no flag has been collected yet. It stays -1 if no token adds
                        // anything.
                        var inputTypeInt = -1
                        // Tokens are handled in order, and the password tokens change the
                        // transformation method as they are met, before the combined type is
                        // written.
                        for (s in split) {
                            // -1 marks a value that adds nothing to the combined input type
                            val intType = when (s) {
                                "number" -> InputType.TYPE_CLASS_NUMBER
                                "numberDecimal" -> InputType.TYPE_NUMBER_FLAG_DECIMAL
                                "numberPassword" -> {
                                    // Besides its bits, this token masks the characters by
                                    // installing the password transformation at once.
                                    textView.transformationMethod = PasswordTransformationMethod.getInstance()
                                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
                                }
                                "dateTime" -> InputType.TYPE_CLASS_DATETIME
                                "date" -> InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_DATE
                                "textUri" -> InputType.TYPE_TEXT_VARIATION_URI
                                "textEmailAddress" -> InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                                "textPostalAddress" -> InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
                                "textPassword" -> {
                                    // The current selection is read before the transformation
                                    // changes, and restored after it, so the cursor stays where it
                                    // was. For a TextView that is not an EditText, -1 is stored
                                    // and never used.
                                    val viewIsEditText = textView is EditText
                                    val selectionStart = if (viewIsEditText) textView.getSelectionStart() else -1
                                    textView.transformationMethod = PasswordTransformationMethod.getInstance()
                                    if (viewIsEditText) (textView as EditText).setSelection(selectionStart)
                                    // Posts ViewDelayedRunnable to the view's own queue to run
                                    // about 100 ms later. The token itself adds no bits, which the
                                    // -1 below records.
                                    textView.postDelayed(ViewDelayedRunnable(textView, 3), 100)
                                    -1
                                }
                                "textPersonName" -> InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                                "textMultiLine" -> InputType.TYPE_TEXT_FLAG_MULTI_LINE
                                "textShortMessage" -> InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE
                                "textLongMessage" -> InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE
                                "textWebPassword" -> InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                                "textVisiblePassword" -> InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                                "textEmailSubject" -> InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT
                                "textCapCharacters" -> InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                                "textCapWords" -> InputType.TYPE_TEXT_FLAG_CAP_WORDS
                                "textCapSentences" -> InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                                "textAutoComplete" -> InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE
                                "textAutoCorrect" -> InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
                                "textNoSuggestions" -> InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                                "textImeMultiLine" -> InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
                                "none" -> InputType.TYPE_CLASS_TEXT
                                else -> -1
                            }
                            // Tokens that gave -1 are skipped. The first real value replaces the
                            // -1 sentinel, and every later one is ORed in.
                            if (intType != -1) {
                                // Example: "number|numberDecimal" gives TYPE_CLASS_NUMBER, then
                                // adds TYPE_NUMBER_FLAG_DECIMAL with or, so the result holds both
                                // the class and the decimal flag.
                                inputTypeInt = if (inputTypeInt == -1) intType else inputTypeInt or intType
                            }
                        }
                        // When no token gave a value, the method returns false without writing
                        // inputType. A transformation that a password token already installed
                        // stays in place.
                        if (inputTypeInt == -1) return false
                        // Written once, with the combined bits, after the whole list is parsed.
                        textView.inputType = inputTypeInt
                    }
                    "android:ellipsize" -> {
                        // Accepts names or the numeric forms "1" to "4". Anything else gives null,
                        // which turns ellipsizing off, and the case still returns true.
                        val where = when (value) {
                            "start", "1" -> TextUtils.TruncateAt.START
                            "middle", "2" -> TextUtils.TruncateAt.MIDDLE
                            "end", "3" -> TextUtils.TruncateAt.END
                            "marquee", "4" -> TextUtils.TruncateAt.MARQUEE
                            else -> null
                        }
                        textView.ellipsize = where
                    }
                    "android:lines" -> textView.setLines(ViewUtils.parseInteger(textView.context, value))
                    "android:maxLines" -> textView.setMaxLines(ViewUtils.parseInteger(textView.context, value))
                    "android:maxWidth" -> textView.maxWidth = ViewUtils.parseDimensionPixelSize(textView.context, value).toInt()
                    "android:gravity" -> textView.gravity = ViewUtils.parseGravity(value)
                    "android:textAlignment" -> {
                        // An unknown alignment returns false before any assignment, so the view's
                        // current alignment stays.
                        val alignment = when (value) {
                            "inherit" -> View.TEXT_ALIGNMENT_INHERIT
                            "gravity" -> View.TEXT_ALIGNMENT_GRAVITY
                            "textStart" -> View.TEXT_ALIGNMENT_TEXT_START
                            "textEnd" -> View.TEXT_ALIGNMENT_TEXT_END
                            "center" -> View.TEXT_ALIGNMENT_CENTER
                            "viewStart" -> View.TEXT_ALIGNMENT_VIEW_START
                            "viewEnd" -> View.TEXT_ALIGNMENT_VIEW_END
                            else -> return false
                        }
                        textView.textAlignment = alignment
                    }
                    "android:textAllCaps" -> textView.isAllCaps = ViewUtils.parseBoolean(textView.context, value)
                    "app:autoSizeTextType" -> {
                        // Only "uniform" and "none" do anything. Any other value changes nothing
                        // but still returns true at the end of the branch.
                        if ("uniform" == value) {
                            // From API 27 (O_MR1), TextViewCompat sets auto-size on any TextView.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                                TextAutoSizeCompat.setAutoSizeTextTypeWithDefaults(textView, TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                            } else if (textView is AutoSizeTextInterface) {
                                // Below API 27, only views that implement AutoSizeableTextView can
                                // be changed. Other views are left as they are, with no error.
                                textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                            }
                        } else if ("none" == value) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                                // Same API split as the uniform case, used here to turn
                                // auto-sizing off.
                                TextAutoSizeCompat.setAutoSizeTextTypeWithDefaults(textView, TextView.AUTO_SIZE_TEXT_TYPE_NONE)
                            } else if (textView is AutoSizeTextInterface) {
                                textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE)
                            }
                        }
                    }
                    else -> return false
                }
                return true
            }
            5 -> {
                // Applies to any view, since kind 5 matches everything. The name is first mapped
                // to an index, and the index then picks the setter. An unknown name maps to -1 and
                // returns false.
                val index = when (name) {
                    "android:id" -> 0
                    "android:visibility" -> 1
                    "android:tag" -> 2
                    "android:padding" -> 3
                    "android:paddingLeft" -> 4
                    "android:paddingRight" -> 5
                    "android:paddingStart" -> 6
                    "android:paddingEnd" -> 7
                    "android:paddingTop" -> 8
                    "android:paddingBottom" -> 9
                    "android:paddingHorizontal" -> 10
                    "android:paddingVertical" -> 11
                    "android:minWidth" -> 12
                    "android:minHeight" -> 13
                    "android:contentDescription" -> 14
                    "android:foreground" -> 15
                    "android:background" -> 16
                    "android:backgroundTint" -> 17
                    "android:rotation" -> 18
                    "android:alpha" -> 19
                    "android:fitsSystemWindows" -> 20
                    "android:clickable" -> 21
                    "android:focusable" -> 22
                    else -> -1
                }
                when (index) {
                    // parseId gets no context, so the id comes from the value text alone.
                    0 -> view.id = ViewUtils.parseId(value)
                    1 -> view.visibility = ViewUtils.parseVisibility(value)
                    // The raw string is stored as the tag, without resource resolution or escape
                    // handling.
                    2 -> view.tag = value
                    3 -> {
                        // One dimension is parsed once and used for all four sides.
                        val size = ViewUtils.parseDimensionPixelSize(view.context, value).toInt()
                        // Example: "8dp" parsed to some pixel count p sets left, top, right and
                        // bottom all to p.
                        view.setPadding(size, size, size, size)
                    }
                    // Each single-side case rewrites only its own side and reads the other three
                    // from the view's current padding. Example: with padding 4,4,4,4, a
                    // paddingLeft of 10 px gives 10,4,4,4.
                    4 -> view.setPadding(ViewUtils.parseDimensionPixelSize(view.context, value).toInt(), view.paddingTop, view.paddingRight, view.paddingBottom)
                    5 -> view.setPadding(view.paddingLeft, view.paddingTop, ViewUtils.parseDimensionPixelSize(view.context, value).toInt(), view.paddingBottom)
                    // Start and end go through setPaddingRelative, so they follow layout
                    // direction: start is the left side in left-to-right layouts and the right
                    // side in right-to-left ones.
                    6 -> view.setPaddingRelative(ViewUtils.parseDimensionPixelSize(view.context, value).toInt(), view.paddingTop, view.paddingEnd, view.paddingBottom)
                    7 -> view.setPaddingRelative(view.paddingStart, view.paddingTop, ViewUtils.parseDimensionPixelSize(view.context, value).toInt(), view.paddingBottom)
                    8 -> view.setPadding(view.paddingLeft, ViewUtils.parseDimensionPixelSize(view.context, value).toInt(), view.paddingRight, view.paddingBottom)
                    9 -> view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, ViewUtils.parseDimensionPixelSize(view.context, value).toInt())
                    10 -> {
                        // Horizontal padding sets left and right to the same parsed value and
                        // keeps top and bottom.
                        val paddingHorizontal = ViewUtils.parseDimensionPixelSize(view.context, value).toInt()
                        view.setPadding(paddingHorizontal, view.getPaddingTop(), paddingHorizontal, view.getPaddingBottom())
                    }
                    11 -> {
                        // Vertical padding sets top and bottom to the same parsed value and keeps
                        // left and right.
                        val paddingVertical = ViewUtils.parseDimensionPixelSize(view.context, value).toInt()
                        view.setPadding(view.getPaddingLeft(), paddingVertical, view.getPaddingRight(), paddingVertical)
                    }
                    // Minimum sizes are dimensions converted to whole pixels, like padding.
                    12 -> view.minimumWidth = ViewUtils.parseDimensionPixelSize(view.context, value).toInt()
                    13 -> view.minimumHeight = ViewUtils.parseDimensionPixelSize(view.context, value).toInt()
                    14 -> view.contentDescription = if (value.startsWith("@")) ViewUtils.resolveString(view.context, value) else value.replace("\\n", "\n")
                    15 -> {
                        val colorDrawable: Drawable?
                        if (value.startsWith("#")) {
                            // Literal colors become a ColorDrawable. References are first turned
                            // into an id; a theme attribute is then resolved through the theme to
                            // the drawable's resource id, and any other id is used as it is.
                            colorDrawable = ColorDrawable(ViewUtils.parseColor(value))
                        } else if ("?selectableItemBackground" == value || value.startsWith("@") || value.startsWith("?attr")) {
                            // The reference or theme attribute is first turned into one integer
                            // id, which the next step tests against the theme.
                            val resId = ViewUtils.resolveResourceId(view.context, value)
                            val middleThemedColorTypedValue = TypedValue()
                            run {
                                // With resolveRefs true, a successful lookup leaves the final
                                // drawable resource id in resourceId, following references through
                                // the theme.
                                val resolved = view.context.theme.resolveAttribute(resId, middleThemedColorTypedValue, true)
                                // If the id is not a theme attribute, the lookup fails and the id
                                // is passed to getDrawable directly.
                                colorDrawable = view.context.getDrawable(if (resolved) middleThemedColorTypedValue.resourceId else resId)
                            }
                        } else {
                            // A value that is not a literal color, a reference or an attribute
                            // returns false, so the foreground is not changed.
                            return false
                        }
                        // Runs for both accepted forms. The literal branch gives a ColorDrawable,
                        // and the reference branch gives whatever getDrawable returned.
                        view.foreground = colorDrawable
                    }
                    16 -> {
                        val resId: Int
                        // A literal color is applied with setBackgroundColor and returns at once,
                        // so it never reaches setBackgroundResource below.
                        if (value.startsWith("#")) {
                            resId = 0
                            view.setBackgroundColor(ViewUtils.parseColor(value))
                            return true
                        } else if (value.startsWith("@drawable/")) {
                            // Drawable references are resolved to a resource id, which is applied
                            // after the branches.
                            resId = ViewUtils.resolveResourceId(view.context, value)
                        } else if ("?selectableItemBackground" == value || value.startsWith("@") || value.startsWith("?attr")) {
                            if (value.startsWith("@")) {
                                // A value such as "@" followed by digits is read as a raw resource
                                // id. When the text after "@" is not a number, parseInt throws and
                                // the code goes on to the theme lookup.
                                try {
                                    val v = Integer.parseInt(value.replace("@", ""))
                                    view.setBackgroundResource(v)
                                    return true
                                } catch (ignore: NumberFormatException) {
                                    // Ignore
                                }
                            }
                            val typedValue = TypedValue()
                            // Looks up the platform selectableItemBackground attribute through the
                            // current theme. resolveRefs true makes resourceId the drawable's id.
                            view.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
                            resId = typedValue.resourceId
                        } else {
                            // Values with none of the accepted prefixes return false and leave the
                            // background unchanged.
                            return false
                        }
                        // Shared final step for the drawable and theme-resolved branches.
                        view.setBackgroundResource(resId)
                    }
                    17 -> if (value.startsWith("#")) {
                        val color = ViewUtils.parseColor(value)
                        // The same color is repeated for each of the four state sets below, so
                        // whichever set matches, the tint is that one color.
                        val toIntArray = intArrayOf(color, color, color, color)
                        // The state sets are enabled, not enabled, not checked and pressed. The
                        // negative ids mean "state absent", following the platform's
                        // ColorStateList convention.
                        val states = arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_pressed))
                        val colorStateList = ColorStateList(states, toIntArray)
                        // ViewCompat sets the tint list, so the code does not check the API level
                        // itself.
                        ViewBackgroundCompat.setBackgroundTintList(view, colorStateList)
                    } else {
                        // A reference is resolved to a ColorStateList and passed unchanged, so its
                        // own per-state colors apply.
                        val colorStateList = ViewUtils.resolveColorStateList(view.context, value)
                        ViewBackgroundCompat.setBackgroundTintList(view, colorStateList)
                    }
                    // Rotation and alpha both use parseFloat with the context. Rotation is in
                    // degrees, and alpha is the view's 0 to 1 opacity.
                    18 -> view.rotation = ViewUtils.parseFloat(view.context, value)
                    19 -> view.alpha = ViewUtils.parseFloat(view.context, value)
                    // The last three flags each take a parsed boolean.
                    20 -> view.fitsSystemWindows = ViewUtils.parseBoolean(view.context, value)
                    21 -> view.isClickable = ViewUtils.parseBoolean(view.context, value)
                    22 -> view.isFocusable = ViewUtils.parseBoolean(view.context, value)
                    else -> return false
                }
                return true
            }
            6 -> {
                // A ViewGroup of any kind, so a LinearLayout can also get clipChildren through
                // this setter as well as through kind 1.
                val viewGroup = view as ViewGroup
                when (name) {
                    "android:clipChildren" -> viewGroup.clipChildren = ViewUtils.parseBoolean(viewGroup.context, value)
                    "android:clipToPadding" -> viewGroup.clipToPadding = ViewUtils.parseBoolean(viewGroup.context, value)
                    else -> return false
                }
                return true
            }
            7 -> {
                val booleanFilterValueView = view as SolleVikBooleanFilterValueView
                val context = booleanFilterValueView.context
                when (name) {
                    "app:ds_key" -> booleanFilterValueView.setKey(
                            ViewUtils.resolveValue(context, value))
                    "app:ds_value" -> {
                        // Resolved once, then tried first as an integer and then as a named form.
                        val attrValue = ViewUtils.resolveValue(context, value)
                        try {
                            // Only 1, 2 and 3 are valid numbers. Any other number throws
                            // IllegalStateException, which the NumberFormatException catch below
                            // does not catch, so the exception leaves applyAttribute.
                            val parsedValue = Integer.parseInt(attrValue)
                            val filterBoolean = when (parsedValue) {
                                // Example: a resolved value of "2" sets FilterBoolean.FALSE.
                                1 -> FilterBoolean.TRUE
                                2 -> FilterBoolean.FALSE
                                3 -> FilterBoolean.ANY
                                else -> throw IllegalStateException("Unknown attrValue: " + parsedValue)
                            }
                            // Runs only when the number was one of the three valid codes.
                            booleanFilterValueView.setValue(filterBoolean)
                        } catch (e: NumberFormatException) {
                            // Non-numeric values use the named form
                            when (attrValue) {
                                "val_true" -> booleanFilterValueView.setValue(FilterBoolean.TRUE)
                                "val_false" -> booleanFilterValueView.setValue(FilterBoolean.FALSE)
                                "val_any" -> booleanFilterValueView.setValue(FilterBoolean.ANY)
                                else -> throw IllegalStateException("Unknown attrValue: " + attrValue)
                            }
                        }
                    }
                    else -> return false
                }
                return true
            }
            8 -> {
                // Durations and the repetition count are parsed as integers, and the two scale
                // percentages as floats. Each setter is called at once, so the order in which the
                // attributes arrive decides which value a repeated name leaves in place.
                val bounceFrameLayout = view as SolleVikBounceFrameLayout
                val context = bounceFrameLayout.context
                when (name) {
                    "app:ds_bounceFrameLayoutOffsetDurationMillis" -> bounceFrameLayout.setOffsetDurationMillis(
                            ViewUtils.parseInteger(context, value))
                    "app:ds_bounceFrameLayoutBounceRepetition" -> bounceFrameLayout.setBounceRepetition(
                            ViewUtils.parseInteger(context, value))
                    "app:ds_bounceFrameLayoutGrowDurationMillis" -> bounceFrameLayout.setGrowDurationMillis(
                            ViewUtils.parseInteger(context, value))
                    "app:ds_bounceFrameLayoutScalePercent1" -> bounceFrameLayout.setScalePercent1(
                            ViewUtils.parseFloat(context, value))
                    "app:ds_bounceFrameLayoutScalePercent2" -> bounceFrameLayout.setScalePercent2(
                            ViewUtils.parseFloat(context, value))
                    else -> return false
                }
                return true
            }
            9 -> {
                // Each corner name sets only its own corner, and "All" goes through setCorner.
                // Colors take a literal "#" value or the default color of a resolved
                // ColorStateList, so the state-dependent entries of a selector are dropped.
                val cornerFrameLayout = view as SolleVikCornerFrameLayout
                val context = cornerFrameLayout.context
                when (name) {
                    "app:ds_cornerFrameLayoutAll" -> cornerFrameLayout.setCorner(
                            ViewUtils.parseDimensionPixelSize(context, value))
                    "app:ds_cornerFrameLayoutTopLeft" -> cornerFrameLayout.setCornerTopLeft(
                            ViewUtils.parseDimensionPixelSize(context, value))
                    "app:ds_cornerFrameLayoutTopRight" -> cornerFrameLayout.setCornerTopRight(
                            ViewUtils.parseDimensionPixelSize(context, value))
                    "app:ds_cornerFrameLayoutBottomLeft" -> cornerFrameLayout.setCornerBottomLeft(
                            ViewUtils.parseDimensionPixelSize(context, value))
                    "app:ds_cornerFrameLayoutBottomRight" -> cornerFrameLayout.setCornerBottomRight(
                            ViewUtils.parseDimensionPixelSize(context, value))
                    "app:ds_cornerFrameLayoutBackgroundColor" -> cornerFrameLayout.setBgColor(
                            if (value.startsWith("#")) ViewUtils.parseColor(value)
                            else ViewUtils.resolveColorStateList(cornerFrameLayout.context, value).defaultColor)
                    "app:ds_cornerFrameLayoutStrokeColor" -> cornerFrameLayout.setStrokeColor(
                            if (value.startsWith("#")) ViewUtils.parseColor(value)
                            else ViewUtils.resolveColorStateList(cornerFrameLayout.context, value).defaultColor)
                    "app:ds_cornerFrameLayoutStrokeWidth" -> cornerFrameLayout.setStrokeWidth(
                            ViewUtils.parseDimensionPixelSize(context, value))
                    else -> return false
                }
                return true
            }
            10 -> {
                val cornerLinearLayout = view as SolleVikCornerLinearLayout
                val context = cornerLinearLayout.context
                // Background and stroke colors follow the same rule as the frame layout: a literal
                // "#" color, or the default color of a resolved ColorStateList. Stroke width and
                // the corner radii are pixel dimensions.
                when (name) {
                    "app:ds_cornerLinearLayoutAll" -> cornerLinearLayout.setCorner(
                            ViewUtils.parseDimensionPixelSize(context, value))
                    // A corner also sets every corner that follows it in this order
                    "app:ds_cornerLinearLayoutTopLeft" -> {
                        // The value is parsed again for each setter call. Order matters: TopLeft
                        // "8dp" followed by BottomRight "2dp" leaves the two top corners at 8dp
                        // and the two bottom ones at 2dp, while the reverse order leaves all four
                        // at 8dp.
                        cornerLinearLayout.setCornerTopLeft(
                                ViewUtils.parseDimensionPixelSize(context, value))
                        cornerLinearLayout.setCornerTopRight(
                                ViewUtils.parseDimensionPixelSize(context, value))
                        cornerLinearLayout.setCornerBottomRight(
                                ViewUtils.parseDimensionPixelSize(context, value))
                        cornerLinearLayout.setCornerBottomLeft(
                                ViewUtils.parseDimensionPixelSize(context, value))
                    }
                    "app:ds_cornerLinearLayoutTopRight" -> {
                        // TopRight also sets BottomRight and BottomLeft, but leaves TopLeft as it
                        // was.
                        cornerLinearLayout.setCornerTopRight(
                                ViewUtils.parseDimensionPixelSize(context, value))
                        cornerLinearLayout.setCornerBottomRight(
                                ViewUtils.parseDimensionPixelSize(context, value))
                        cornerLinearLayout.setCornerBottomLeft(
                                ViewUtils.parseDimensionPixelSize(context, value))
                    }
                    "app:ds_cornerLinearLayoutBottomLeft" -> cornerLinearLayout.setCornerBottomLeft(
                            ViewUtils.parseDimensionPixelSize(context, value))
                    "app:ds_cornerLinearLayoutBottomRight" -> {
                        // BottomRight also sets BottomLeft. BottomLeft, the last corner in the
                        // order, sets only itself.
                        cornerLinearLayout.setCornerBottomRight(
                                ViewUtils.parseDimensionPixelSize(context, value))
                        cornerLinearLayout.setCornerBottomLeft(
                                ViewUtils.parseDimensionPixelSize(context, value))
                    }
                    "app:ds_cornerLinearLayoutBackgroundColor" -> cornerLinearLayout.setBgColor(
                            if (value.startsWith("#")) ViewUtils.parseColor(value)
                            else ViewUtils.resolveColorStateList(cornerLinearLayout.context, value).defaultColor)
                    "app:ds_cornerLinearLayoutStrokeColor" -> cornerLinearLayout.setStrokeColor(
                            if (value.startsWith("#")) ViewUtils.parseColor(value)
                            else ViewUtils.resolveColorStateList(cornerLinearLayout.context, value).defaultColor)
                    "app:ds_cornerLinearLayoutStrokeWidth" -> cornerLinearLayout.setStrokeWidth(
                            ViewUtils.parseDimensionPixelSize(context, value))
                    else -> return false
                }
                return true
            }
            11 -> {
                // Uses the same cascading corner order as the linear layout: TopLeft, then
                // TopRight, BottomRight and BottomLeft. The "All" name is matched last in the
                // when, but its place there does not change when it applies. Each attribute is
                // applied as it arrives.
                val cornerTextView = view as SolleVikCornerTextView
                val context = cornerTextView.context
                when (name) {
                    // A corner also sets every corner that follows it in this order
                    "app:ds_cornerTextViewTopLeft" -> {
                        // Example: TopLeft "4dp" sets all four corners to 4dp. A later BottomLeft
                        // "0dp" then changes only that corner.
                        cornerTextView.setCornerTopLeft(
                                ViewUtils.parseDimensionPixelSize(context, value))
                        cornerTextView.setCornerTopRight(
                                ViewUtils.parseDimensionPixelSize(context, value))
                        cornerTextView.setCornerBottomRight(
                                ViewUtils.parseDimensionPixelSize(context, value))
                        cornerTextView.setCornerBottomLeft(
                                ViewUtils.parseDimensionPixelSize(context, value))
                    }
                    "app:ds_cornerTextViewTopRight" -> {
                        // TopRight sets itself and the two bottom corners, and leaves TopLeft
                        // unchanged.
                        cornerTextView.setCornerTopRight(
                                ViewUtils.parseDimensionPixelSize(context, value))
                        cornerTextView.setCornerBottomRight(
                                ViewUtils.parseDimensionPixelSize(context, value))
                        cornerTextView.setCornerBottomLeft(
                                ViewUtils.parseDimensionPixelSize(context, value))
                    }
                    "app:ds_cornerTextViewBottomRight" -> {
                        // BottomRight also sets BottomLeft, while both top corners keep their
                        // values.
                        cornerTextView.setCornerBottomRight(
                                ViewUtils.parseDimensionPixelSize(context, value))
                        cornerTextView.setCornerBottomLeft(
                                ViewUtils.parseDimensionPixelSize(context, value))
                    }
                    "app:ds_cornerTextViewBottomLeft" -> cornerTextView.setCornerBottomLeft(
                            ViewUtils.parseDimensionPixelSize(context, value))
                    "app:ds_cornerTextViewBackgroundColor" -> cornerTextView.setBgColor(
                            if (value.startsWith("#")) ViewUtils.parseColor(value)
                            else ViewUtils.resolveColorStateList(cornerTextView.context, value).defaultColor)
                    "app:ds_cornerTextViewStrokeColor" -> cornerTextView.setStrokeColor(
                            if (value.startsWith("#")) ViewUtils.parseColor(value)
                            else ViewUtils.resolveColorStateList(cornerTextView.context, value).defaultColor)
                    "app:ds_cornerTextViewStrokeWidth" -> cornerTextView.setStrokeWidth(
                            ViewUtils.parseDimensionPixelSize(context, value))
                    "app:ds_cornerTextViewAll" -> cornerTextView.setCorner(
                            ViewUtils.parseDimensionPixelSize(context, value))
                    else -> return false
                }
                return true
            }
            12 -> {
                // The same cascade applies here, but this view's background name calls
                // setBackgroundColor rather than setBgColor, with the color reduced to one Int in
                // the same way.
                val cornerView = view as SolleVikCornerView
                val context = cornerView.context
                when (name) {
                    // A corner also sets every corner that follows it in this order
                    "app:ds_cornerViewTopLeft" -> {
                        // TopLeft writes all four corners, each with the value parsed again.
                        cornerView.setCornerTopLeft(
                                ViewUtils.parseDimensionPixelSize(context, value))
                        cornerView.setCornerTopRight(
                                ViewUtils.parseDimensionPixelSize(context, value))
                        cornerView.setCornerBottomRight(
                                ViewUtils.parseDimensionPixelSize(context, value))
                        cornerView.setCornerBottomLeft(
                                ViewUtils.parseDimensionPixelSize(context, value))
                    }
                    "app:ds_cornerViewTopRight" -> {
                        // TopRight writes three corners, from TopRight through BottomLeft.
                        cornerView.setCornerTopRight(
                                ViewUtils.parseDimensionPixelSize(context, value))
                        cornerView.setCornerBottomRight(
                                ViewUtils.parseDimensionPixelSize(context, value))
                        cornerView.setCornerBottomLeft(
                                ViewUtils.parseDimensionPixelSize(context, value))
                    }
                    "app:ds_cornerViewBottomRight" -> {
                        // BottomRight writes itself and BottomLeft.
                        cornerView.setCornerBottomRight(
                                ViewUtils.parseDimensionPixelSize(context, value))
                        cornerView.setCornerBottomLeft(
                                ViewUtils.parseDimensionPixelSize(context, value))
                    }
                    "app:ds_cornerViewBottomLeft" -> cornerView.setCornerBottomLeft(
                            ViewUtils.parseDimensionPixelSize(context, value))
                    "app:ds_cornerViewBackgroundColor" -> cornerView.setBackgroundColor(
                            if (value.startsWith("#")) ViewUtils.parseColor(value)
                            else ViewUtils.resolveColorStateList(cornerView.context, value).defaultColor)
                    "app:ds_cornerViewStrokeColor" -> cornerView.setStrokeColor(
                            if (value.startsWith("#")) ViewUtils.parseColor(value)
                            else ViewUtils.resolveColorStateList(cornerView.context, value).defaultColor)
                    "app:ds_cornerViewStrokeWidth" -> cornerView.setStrokeWidth(
                            ViewUtils.parseDimensionPixelSize(context, value))
                    "app:ds_cornerViewAll" -> cornerView.setCorner(
                            ViewUtils.parseDimensionPixelSize(context, value))
                    else -> return false
                }
                return true
            }
            13 -> {
                // The orientation string is passed through unparsed, so the view must interpret
                // it. Both colors go through resolveColor with the context instead of the
                // literal-or-ColorStateList rule the corner views use.
                val gradientLinearView = view as SolleVikGradientLinearView
                val context = gradientLinearView.context
                when (name) {
                    "app:ds_gradientLinearViewOrientation" -> gradientLinearView.setOrientation(
                            value)
                    "app:ds_gradientLinearViewEndColor" -> gradientLinearView.setEndColor(
                            ViewUtils.resolveColor(context, value))
                    "app:ds_gradientLinearViewStartColor" -> gradientLinearView.setStartColor(
                            ViewUtils.resolveColor(context, value))
                    else -> return false
                }
                return true
            }
            14 -> {
                // The fill, page and stroke colors become one Int each: a literal "#" color, or
                // the default color of a resolved ColorStateList. The radius and stroke width are
                // pixel dimensions, and snap and centered are booleans.
                val horizontalMultiPageContainerStepIndicatorView = view as SolleVikHorizontalMultiPageContainerStepIndicatorView
                val context = horizontalMultiPageContainerStepIndicatorView.context
                when (name) {
                    "app:ds_horizontalMultiPageContainerStepIndicatorViewFillColor" -> horizontalMultiPageContainerStepIndicatorView.setFillColor(
                            if (value.startsWith("#")) ViewUtils.parseColor(value)
                            else ViewUtils.resolveColorStateList(
                                    horizontalMultiPageContainerStepIndicatorView.context,
                                    value).defaultColor)
                    "app:ds_horizontalMultiPageContainerStepIndicatorViewPageColor" -> horizontalMultiPageContainerStepIndicatorView.setPageColor(
                            if (value.startsWith("#")) ViewUtils.parseColor(value)
                            else ViewUtils.resolveColorStateList(
                                    horizontalMultiPageContainerStepIndicatorView.context,
                                    value).defaultColor)
                    "app:ds_horizontalMultiPageContainerStepIndicatorViewRadius" -> horizontalMultiPageContainerStepIndicatorView.setRadius(
                            ViewUtils.parseDimensionPixelSize(context, value))
                    "app:ds_horizontalMultiPageContainerStepIndicatorViewSnap" -> horizontalMultiPageContainerStepIndicatorView.setSnap(
                            ViewUtils.parseBoolean(context, value))
                    "app:ds_horizontalMultiPageContainerStepIndicatorViewStrokeColor" -> horizontalMultiPageContainerStepIndicatorView.setStrokeColor(
                            if (value.startsWith("#")) ViewUtils.parseColor(value)
                            else ViewUtils.resolveColorStateList(
                                    horizontalMultiPageContainerStepIndicatorView.context,
                                    value).defaultColor)
                    "app:ds_horizontalMultiPageContainerStepIndicatorViewStrokeWidth" -> horizontalMultiPageContainerStepIndicatorView.setStrokeWidth(
                            ViewUtils.parseDimensionPixelSize(context, value))
                    "app:ds_horizontalMultiPageContainerStepIndicatorViewCentered" -> horizontalMultiPageContainerStepIndicatorView.setCentered(
                            ViewUtils.parseBoolean(context, value))
                    else -> return false
                }
                return true
            }
            15 -> {
                // The only attribute is the button text, resolved through resolveValue and passed
                // as a String.
                val loginGoogleButton = view as SolleVikLoginGoogleButton
                val context = loginGoogleButton.context
                when (name) {
                    "app:ds_loginGoogleText" -> loginGoogleButton.setText(
                            ViewUtils.resolveValue(context, value))
                    else -> return false
                }
                return true
            }
            16 -> {
                // A single boolean attribute. Any other name returns false.
                val metadataView = view as SolleVikMetadataView
                val context = metadataView.context
                when (name) {
                    "app:ds_metadataHighlightViews" -> metadataView.setHighlightViews(
                            ViewUtils.parseBoolean(context, value))
                    else -> return false
                }
                return true
            }
            17 -> {
                // The question and answer ids are strings resolved through resolveValue, not
                // parsed with parseId.
                val surveySelectedPositionTextView = view as SolleVikSurveySelectedPositionTextView
                val context = surveySelectedPositionTextView.context
                when (name) {
                    "app:ds_surveySelectedPositionQuestionId" -> surveySelectedPositionTextView.setQuestionId(
                            ViewUtils.resolveValue(context, value))
                    "app:ds_surveySelectedPositionAnswerId" -> surveySelectedPositionTextView.setAnswerId(
                            ViewUtils.resolveValue(context, value))
                    else -> return false
                }
                return true
            }
            18 -> {
                // The id and the class path are both strings from resolveValue and are stored on
                // the view as given.
                val embeddedUiHostView = view as SolleVikEmbeddedUiHostView
                val context = embeddedUiHostView.context
                when (name) {
                    "app:ds_embedded_ui_host_view_id" -> embeddedUiHostView.setEmbeddedUiId(
                            ViewUtils.resolveValue(context, value))
                    "app:ds_embedded_ui_host_view_class_path" -> embeddedUiHostView.setEmbeddedUiHostClassPath(
                            ViewUtils.resolveValue(context, value))
                    else -> return false
                }
                return true
            }
            19 -> {
                // The ratio width and height are floats, and looping, audio focus and width
                // reference are booleans. The source URI is a resolved string, while the source id
                // and the placeholder go through resolveResourceId and are therefore resource ids.
                val videoReaderView = view as SolleVikVideoReaderView
                val context = videoReaderView.context
                when (name) {
                    "app:ds_videoReaderRatioReference" -> videoReaderView.setRatioReference(
                            ViewUtils.resolveValue(context, value))
                    "app:ds_videoReaderLooping" -> videoReaderView.setVideoLooping(
                            ViewUtils.parseBoolean(context, value))
                    "app:ds_videoReaderRequestAudioFocus" -> videoReaderView.setVideoRequestAudioFocus(
                            ViewUtils.parseBoolean(context, value))
                    "app:ds_videoReaderRatioWidth" -> videoReaderView.setRatioWidth(
                            ViewUtils.parseFloat(context, value))
                    "app:ds_videoReaderRatioWidthReference" -> videoReaderView.setRatioWidthReference(
                            ViewUtils.parseBoolean(context, value))
                    "app:ds_videoReaderRatioHeight" -> videoReaderView.setRatioHeight(
                            ViewUtils.parseFloat(context, value))
                    "app:ds_videoReaderSrcUri" -> videoReaderView.setSourceUri(
                            ViewUtils.resolveValue(context, value))
                    "app:ds_videoReaderSrcId" -> videoReaderView.setSourceId(
                            ViewUtils.resolveResourceId(context, value))
                    "app:ds_videoReaderSrcPlaceholder" -> videoReaderView.setSourcePlaceHolder(
                            ViewUtils.resolveResourceId(context, value))
                    else -> return false
                }
                return true
            }
            20 -> {
                // Like every action view from here on, it reads ds_target through parseId with no
                // context, so the target is an id written in the value itself.
                val adsRewardActionView = view as SolleVikAdsRewardActionView
                val context = adsRewardActionView.context
                when (name) {
                    "app:ds_target" -> adsRewardActionView.setTargetResId(
                            ViewUtils.parseId(value))
                    else -> return false
                }
                return true
            }
            21 -> {
                // Besides the target, the sku is a resolved string and consume-directly is a
                // boolean.
                val buyActionView = view as SolleVikBuyActionView
                val context = buyActionView.context
                when (name) {
                    "app:ds_target" -> buyActionView.setTargetResId(
                            ViewUtils.parseId(value))
                    "app:ds_buyActionSku" -> buyActionView.setSku(
                            ViewUtils.resolveValue(context, value))
                    "app:ds_buyActionConsumeDirectly" -> buyActionView.setConsumeDirectly(
                            ViewUtils.parseBoolean(context, value))
                    else -> return false
                }
                return true
            }
            22 -> {
                // The event payload goes through resolveValue, so it may be a reference.
                val clickActionView = view as SolleVikClickActionView
                val context = clickActionView.context
                when (name) {
                    "app:ds_target" -> clickActionView.setTargetResId(
                            ViewUtils.parseId(value))
                    "app:ds_clickActionEventPayload" -> clickActionView.setEventPayload(
                            ViewUtils.resolveValue(context, value))
                    else -> return false
                }
                return true
            }
            23 -> {
                // Handles only the target id. Any other name returns false.
                val closeActionView = view as SolleVikCloseActionView
                val context = closeActionView.context
                when (name) {
                    "app:ds_target" -> closeActionView.setTargetResId(
                            ViewUtils.parseId(value))
                    else -> return false
                }
                return true
            }
            24 -> {
                // Handles only the target id, like the close action.
                val completionVideoActionView = view as SolleVikCompletionVideoActionView
                val context = completionVideoActionView.context
                when (name) {
                    "app:ds_target" -> completionVideoActionView.setTargetResId(
                            ViewUtils.parseId(value))
                    else -> return false
                }
                return true
            }
            25 -> {
                // The delay is parsed as an Int and widened to Long for setDelayMs, so it cannot
                // be larger than the Int range.
                val delayedActionView = view as SolleVikDelayedActionView
                val context = delayedActionView.context
                when (name) {
                    "app:ds_target" -> delayedActionView.setTargetResId(
                            ViewUtils.parseId(value))
                    "app:ds_delayMs" -> delayedActionView.setDelayMs(
                            ViewUtils.parseInteger(context, value).toLong())
                    else -> return false
                }
                return true
            }
            26 -> {
                // Each name fills one slot: background, foreground or src, crossed with one
                // density. Names without a density suffix use Density.Default. Every URL goes
                // through resolveValue.
                val drawableSetActionView = view as SolleVikDrawableSetActionView
                val context = drawableSetActionView.context
                when (name) {
                    "app:ds_target" -> drawableSetActionView.setTargetResId(
                            ViewUtils.parseId(value))
                    "app:ds_drawableSetBackgroundUrl" -> drawableSetActionView.setImageSetBackgroundUrl(
                            Density.Default,
                            ViewUtils.resolveValue(context, value))
                    "app:ds_drawableSetBackgroundHdpiUrl" -> drawableSetActionView.setImageSetBackgroundUrl(
                            Density.Hdpi,
                            ViewUtils.resolveValue(context, value))
                    "app:ds_drawableSetBackgroundMdpiUrl" -> drawableSetActionView.setImageSetBackgroundUrl(
                            Density.Mdpi,
                            ViewUtils.resolveValue(context, value))
                    "app:ds_drawableSetBackgroundXhdpiUrl" -> drawableSetActionView.setImageSetBackgroundUrl(
                            Density.Xhdpi,
                            ViewUtils.resolveValue(context, value))
                    "app:ds_drawableSetBackgroundXxhdpiUrl" -> drawableSetActionView.setImageSetBackgroundUrl(
                            Density.Xxhdpi,
                            ViewUtils.resolveValue(context, value))
                    "app:ds_drawableSetBackgroundXxxhdpiUrl" -> drawableSetActionView.setImageSetBackgroundUrl(
                            Density.Xxxhdpi,
                            ViewUtils.resolveValue(context, value))
                    "app:ds_drawableSetForegroundUrl" -> drawableSetActionView.setImageSetForegroundUrl(
                            Density.Default,
                            ViewUtils.resolveValue(context, value))
                    "app:ds_drawableSetForegroundHdpiUrl" -> drawableSetActionView.setImageSetForegroundUrl(
                            Density.Hdpi,
                            ViewUtils.resolveValue(context, value))
                    "app:ds_drawableSetForegroundMdpiUrl" -> drawableSetActionView.setImageSetForegroundUrl(
                            Density.Mdpi,
                            ViewUtils.resolveValue(context, value))
                    "app:ds_drawableSetForegroundXhdpiUrl" -> drawableSetActionView.setImageSetForegroundUrl(
                            Density.Xhdpi,
                            ViewUtils.resolveValue(context, value))
                    "app:ds_drawableSetForegroundXxhdpiUrl" -> drawableSetActionView.setImageSetForegroundUrl(
                            Density.Xxhdpi,
                            ViewUtils.resolveValue(context, value))
                    "app:ds_drawableSetForegroundXxxhdpiUrl" -> drawableSetActionView.setImageSetForegroundUrl(
                            Density.Xxxhdpi,
                            ViewUtils.resolveValue(context, value))
                    "app:ds_drawableSetSrcUrl" -> drawableSetActionView.setImageSetSrcUrl(
                            Density.Default,
                            ViewUtils.resolveValue(context, value))
                    "app:ds_drawableSetSrcHdpiUrl" -> drawableSetActionView.setImageSetSrcUrl(
                            Density.Hdpi,
                            ViewUtils.resolveValue(context, value))
                    "app:ds_drawableSetSrcMdpiUrl" -> drawableSetActionView.setImageSetSrcUrl(
                            Density.Mdpi,
                            ViewUtils.resolveValue(context, value))
                    "app:ds_drawableSetSrcXhdpiUrl" -> drawableSetActionView.setImageSetSrcUrl(
                            Density.Xhdpi,
                            ViewUtils.resolveValue(context, value))
                    "app:ds_drawableSetSrcXxhdpiUrl" -> drawableSetActionView.setImageSetSrcUrl(
                            Density.Xxhdpi,
                            ViewUtils.resolveValue(context, value))
                    "app:ds_drawableSetSrcXxxhdpiUrl" -> drawableSetActionView.setImageSetSrcUrl(
                            Density.Xxxhdpi,
                            ViewUtils.resolveValue(context, value))
                    else -> return false
                }
                return true
            }
            27 -> {
                // Handles only the target id.
                val fadeOnScrollActionView = view as SolleVikFadeOnScrollActionView
                val context = fadeOnScrollActionView.context
                when (name) {
                    "app:ds_target" -> fadeOnScrollActionView.setTargetResId(
                            ViewUtils.parseId(value))
                    else -> return false
                }
                return true
            }
            28 -> {
                // Both attributes are parsed with parseId, without a context.
                val forgetPasswordActionView = view as SolleVikForgetPasswordActionView
                val context = forgetPasswordActionView.context
                when (name) {
                    "app:ds_target" -> forgetPasswordActionView.setTargetResId(
                            ViewUtils.parseId(value))
                    "app:ds_forgetPasswordActionEmail" -> forgetPasswordActionView.setEmail(
                            ViewUtils.parseId(value))
                    else -> return false
                }
                return true
            }
            else -> {
                // Reached for any kind outside 0 to 28. Unlike the click action, the event payload
                // is passed as the raw value without resolveValue, so a reference string arrives
                // unresolved.
                val goToLastStepActionView = view as SolleVikGoToLastStepActionView
                val context = goToLastStepActionView.context
                when (name) {
                    "app:ds_target" -> goToLastStepActionView.setTargetResId(
                            ViewUtils.parseId(value))
                    "app:ds_goToLastStepEventPayload" -> goToLastStepActionView.setEventPayload(value)
                    else -> return false
                }
                return true
            }
        }
    }
}
