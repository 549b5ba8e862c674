// Pasted library internals moved aside from ValueProvider: out of the build (see README).
package settings2

import actions.ActionExecutor
import android.text.Editable
import android.text.Selection
import android.view.inputmethod.InputConnection
import com.google.android.gms.internal.measurement.zzmz
import com.google.android.gms.internal.measurement.zzod
import com.google.android.gms.internal.measurement.zzpa
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar
import app.inapp.context.DrawableLoader
import callbacks.ValueCallback
import callbacks.ValueSource
import runnables.ValueFactory
import values.ValueListener

/**
 * kind is fixed at construction and only decides which branch getMeasurementValue takes.
 */
class ValueProviderLibraryCopies(val kind: Int) : ValueFactory, com.google.android.gms.common.api.internal.v_2, ValueListener,
    ValueCallback, ValueSource {

    companion object {
        /**
         * Deletes around a collapsed cursor only when the widened range overlaps at least one
         * MarkerSpan, and then grows the range to cover each such span whole. It returns true only
         * if it deleted. For example, with the cursor at 5, beforeLength 2, afterLength 1 and a
         * span over 2..4, the range 3..6 overlaps the span and grows to 2..6, and those four chars
         * are removed.
         */
        fun deleteSurroundingSpans(
            inputConnection: InputConnection?,
            text: Editable?,
            beforeLength: Int,
            afterLength: Int,
            inCodePoints: Boolean
        ): Boolean {
            // Null text or connection, or a negative length, returns false and leaves the text
            // unchanged.
            if (text != null && inputConnection != null && beforeLength >= 0 && afterLength >= 0) {
                var start = Selection.getSelectionStart(text)
                var end = Selection.getSelectionEnd(text)

                if (start != -1 && end != -1) {
                    // A non-empty selection is never handled and returns false.
                    if (start == end) {
                        // In code-point mode a surrogate pair counts as one unit, so half a pair
                        // is never cut off.
                        if (inCodePoints) {
                            // Step back over beforeLength code points; -1 marks an unpaired surrogate
                            var remaining = Math.max(beforeLength, 0)
                            var length = text.length
                            var trailIncomplete = false
                            var cursor = -1
                            // A cursor outside 0..length leaves cursor at -1, so the check after
                            // both walks returns false.
                            if (start >= 0 && length >= start && remaining >= 0) {
                                while (true) {
                                    // All requested code points have been passed, so the current
                                    // position becomes the new start.
                                    if (0 >= remaining) {
                                        cursor = start
                                        break
                                    }

                                    --start
                                    // Reaching the start of the text counts only if no low
                                    // surrogate is still waiting for its high half.
                                    if (start < 0) {
                                        if (!trailIncomplete) {
                                            cursor = 0
                                        }
                                        break
                                    }

                                    var c = text[start]
                                    // The char after this one was a low surrogate, so this char
                                    // must be its high surrogate to complete the pair.
                                    if (trailIncomplete) {
                                        if (!Character.isHighSurrogate(c)) {
                                            break
                                        }
                                        trailIncomplete = false
                                        --remaining
                                    } else if (!Character.isSurrogate(c)) {
                                        --remaining
                                    } else {
                                        // Stepping backward, a high surrogate met first has no low
                                        // surrogate after it, so it is unpaired. For example, with
                                        // text "a" plus one pair and the cursor at 3, one step
                                        // back passes the low half and then the high half and
                                        // stops at 1, so the whole pair is counted.
                                        if (Character.isHighSurrogate(c)) {
                                            break
                                        }
                                        trailIncomplete = true
                                    }
                                }
                            }
                            start = cursor

                            // Step forward over afterLength code points the same way
                            remaining = Math.max(afterLength, 0)
                            length = text.length
                            trailIncomplete = false
                            cursor = -1
                            if (end >= 0 && length >= end && remaining >= 0) {
                                while (true) {
                                    if (0 >= remaining) {
                                        cursor = end
                                        break
                                    }

                                    // Reaching the end counts only if the last high surrogate was
                                    // followed by its low half.
                                    if (end >= length) {
                                        if (!trailIncomplete) {
                                            cursor = length
                                        }
                                        break
                                    }

                                    var c = text[end]
                                    if (trailIncomplete) {
                                        if (!Character.isLowSurrogate(c)) {
                                            break
                                        }
                                        trailIncomplete = false
                                        --remaining
                                        ++end
                                    } else if (!Character.isSurrogate(c)) {
                                        --remaining
                                        ++end
                                    } else {
                                        // Stepping forward, a low surrogate met first has no high
                                        // surrogate before it.
                                        if (Character.isLowSurrogate(c)) {
                                            break
                                        }
                                        trailIncomplete = true
                                        ++end
                                    }
                                }
                            }
                            end = cursor

                            // Any unpaired surrogate or out-of-range cursor stops here with no
                            // deletion.
                            if (start == -1 || end == -1) {
                                return false
                            }
                        } else {
                            // Char mode only clamps to the text bounds. For example, a cursor at 1
                            // with beforeLength 4 gives start 0.
                            start = Math.max(start - beforeLength, 0)
                            end = Math.min(end + afterLength, text.length)
                        }

                        // Spanned.getSpans returns spans that overlap the range, so a span only
                        // partly inside still counts.
                        val spans = text.getSpans(start, end, MarkerSpan::class.java)
                        if (spans != null && spans.isNotEmpty()) {
                            for (span in spans) {
                                val spanStart = text.getSpanStart(span)
                                val spanEnd = text.getSpanEnd(span)
                                // Grows the range so that each overlapping span is deleted whole.
                                start = Math.min(spanStart, start)
                                end = Math.max(spanEnd, end)
                            }

                            // Clamps the grown range to the text bounds before deleting.
                            start = Math.max(start, 0)
                            end = Math.min(end, text.length)
                            // The batch edit makes the connection treat the delete as one edit.
                            inputConnection.beginBatchEdit()
                            text.delete(start, end)
                            inputConnection.endBatchEdit()
                            return true
                        }

                        // With no MarkerSpan in range, the text is left unchanged.
                        return false
                    }
                    return false
                }
                return false
            }
            return false
        }
    }

    /**
     * Always returns null and ignores both arguments.
     */
    fun resolveKey(name: String, fallback: String): String? = null


    /**
     * Passes d to AnalyticsConnectorRegistrar's static `_lambda$getComponents$0` and returns its
     * result.
     */
    fun getComponents(d: DrawableLoader) = AnalyticsConnectorRegistrar.`_lambda$getComponents$0`(d)

    /**
     * True only for an ActionExecutor, whatever other CharSequence type is passed.
     */
    fun isSpannable(charSequence: CharSequence): Boolean = charSequence is ActionExecutor

    /**
     * Each kind from 10 to 28 maps to one call, and any other value goes to zzmz.zzag. Only kinds
     * 10, 11, 12 and 22 and the fallback convert their result with toInt, so the runtime type of
     * the returned value depends on kind.
     */
    fun getMeasurementValue(): Any {
        return when (kind) {
            10 -> zzmz.zzaj().toInt()
            11 -> zzmz.zzaf().toInt()
            12 -> zzmz.zzj().toInt()
            13 -> zzmz.zzb()
            14 -> zzmz.zzaa()
            15 -> zzmz.zzo()
            16 -> zzmz.zzu()
            17 -> zzmz.zzq()
            18 -> zzmz.zzai()
            19 -> zzpa.zzf()
            20 -> zzpa.zze()
            21 -> zzmz.zzd()
            22 -> zzmz.zzk().toInt()
            23 -> zzmz.zzw()
            24 -> zzmz.zzx()
            25 -> zzmz.zzap()
            26 -> zzod.zza()
            27 -> zzmz.zzaq()
            28 -> zzmz.zzaw()
            else -> zzmz.zzag().toInt()
        }
    }
}
