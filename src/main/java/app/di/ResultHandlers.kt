/*
 * Acts as a one-argument callback whose branch is picked by the integer type. A branch may report
 * or log the argument, bind a view holder's TextView, filter a coroutine context element, or
 * return Unit or a profile's blocked series. Each branch casts the argument, so an argument of the
 * wrong type throws ClassCastException.
 */
package app.di

import app.parentzone.garvenex.VersionTextBinder
import android.graphics.Typeface
import android.util.Log
import android.widget.TextView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineDispatcher as A_2
import kotlinx.coroutines.ExecutorCoroutineDispatcher as a0_2
import kotlin.coroutines.CoroutineContext
import app.profile.ChildProfile
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewHolder as b_2

class ResultHandlers(val type: Int) : Function1<Any?, Any?> {

    override fun invoke(p0: Any?): Any? {
        return when (type) {
            0 -> {
                val msg = "Error while preparing a sample"
                // Needs an Exception, which is recorded as the cause of a new
                // IllegalStateException.
                FirebaseCrashlytics.getInstance().recordException(IllegalStateException(msg, p0 as Exception))
                Unit
            }
            1 -> {
                val token = p0 as String
                Log.d("StoryBox", "[FCM] get token success -> $token")
                Unit
            }
            4 -> Unit
            5 -> {
                // Types 5 to 7 need the holder's itemView to be a TextView; they differ in the
                // VersionTextBinder arguments.
                val viewHolder = p0 as b_2<*>
                val versionTextView = viewHolder.itemView as TextView
                viewHolder.bind(VersionTextBinder(viewHolder, versionTextView))
                Unit
            }
            6 -> {
                val viewHolder = p0 as b_2<*>
                val header = viewHolder.itemView as TextView
                header.setTypeface(null, Typeface.BOLD)
                header.setTextColor(-1)
                viewHolder.bind(VersionTextBinder(header, viewHolder, 0))
                Unit
            }
            7 -> {
                val viewHolder = p0 as b_2<*>
                val header = viewHolder.itemView as TextView
                viewHolder.bind(VersionTextBinder(header, viewHolder, 2))
                Unit
            }
            // Returns the element if it is an A_2, else null; type 9 does the same for a0_2.
            8 -> (p0 as CoroutineContext.Element) as? A_2
            9 -> (p0 as CoroutineContext.Element) as? a0_2
            10 -> Unit
            11 -> Unit
            12 -> Unit
            13 -> Unit
            14 -> Unit
            // Types without a branch of their own, 2 and 3 included, reach the final branch and
            // need a ChildProfile.
            15 -> Unit
            else -> (p0 as ChildProfile).blockedSerieIds
        }
    }
}
