/*
 * Static helpers for Android UI code: one switches whether a window's content is laid out behind
 * the system bars, one opens a URL in another app, two raise internal assertion failures, and four
 * build credit lines whose leading label is bold. The credit builders share one pattern: read a
 * localized label, join it to the given names with BillingStrings.joinLabel, then bold the label's
 * span.
 */
package app.typeface

import com.zalnomex.proto.project.a.R
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.view.Window
import app.insets.WindowInsetsHelper
import com.ralvalor.sdk.billingkit.BillingStrings

abstract class AppHelpers {

    companion object {

        const val DEFAULT_VALUE = 0

        @JvmStatic
        fun setFitsSystemWindows(window: Window, fitsSystemWindows: Boolean) {
            // API 30 and later go through WindowInsetsHelper; older versions fall back to the
            // legacy systemUiVisibility layout flags below.
            if (Build.VERSION.SDK_INT >= 30) {
                WindowInsetsHelper.setDecorFitsSystemWindows(window, fitsSystemWindows)
            } else {
                window.decorView.apply {
                    // Only the three layout flags are changed; the masking keeps every other
                    // visibility flag. Passing true clears them so content stays inside the system
                    // bars, and passing false sets them so content draws behind the status and
                    // navigation bars.
                    systemUiVisibility = if (fitsSystemWindows) {
                        systemUiVisibility and (
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            ).inv()
                    } else {
                        systemUiVisibility or (
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            )
                    }
                }
            }
        }

        @JvmStatic
        fun openUrl(activity: Activity, url: String) {
            // Only ActivityNotFoundException is caught and logged, so the call quietly does
            // nothing when no app handles the URL; any other exception from startActivity still
            // reaches the caller.
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (exception: ActivityNotFoundException) {
                Log.e("UrlOpenUtils", "No activity found to open the url: $url")
            }
        }

        @JvmStatic
        fun checkArgument(expression: Boolean, message: String, vararg args: Any?) {
            if (!expression) {
                fail(message, *args)
            }
        }

        @JvmStatic
        fun fail(template: String, vararg args: Any?): Nothing {
            throw AssertionError(
                "INTERNAL ASSERTION FAILED: ${String.format(template, *args)}"
            )
        }

        @JvmStatic
        fun buildCompositorsText(context: Context, compositors: String): SpannableStringBuilder {
            val compositorsText = context.getString(R.string.ui_compositors)
            val html = BillingStrings.joinLabel(compositorsText, " : ", compositors)
            // The bold span covers indices 0 to the label's length, which assumes joinLabel puts
            // the label first in its result.
            return SpannableStringBuilder(html).apply {
                setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    compositorsText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        @JvmStatic
        fun buildAuthorsText(context: Context, authors: String): SpannableStringBuilder {
            val authorsText = context.getString(R.string.ui_authors)
            val html = BillingStrings.joinLabel(authorsText, " : ", authors)
            return SpannableStringBuilder(html).apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, authorsText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        @JvmStatic
        fun buildIllustratorsText(context: Context, illustrators: String): SpannableStringBuilder {
            val illustratorsText = context.getString(R.string.ui_illustrators)
            val html = BillingStrings.joinLabel(illustratorsText, " : ", illustrators)
            return SpannableStringBuilder(html).apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, illustratorsText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        @JvmStatic
        fun buildPerformersText(context: Context, performers: String): SpannableStringBuilder {
            val performersText = context.getString(R.string.ui_performers)
            // Unlike the other three builders, this one joins the label and the names with a
            // single space rather than " : ".
            val html = BillingStrings.joinLabel(performersText, " ", performers)
            return SpannableStringBuilder(html).apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, performersText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

    }
}
