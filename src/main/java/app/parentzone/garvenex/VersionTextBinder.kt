/*
 * Fills a row's TextView on each bind. The secondary constructor fixes kind 1, which shows a fixed
 * version string formatted into R.string.settings_version. Other kinds show the holder's current
 * item, which must be a CharSequence or the cast throws.
 */
package app.parentzone.garvenex

import com.zalnomex.proto.project.a.R
import android.widget.TextView

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewHolder as DelegateViewHolder

class VersionTextBinder(
    private val textView: TextView,
    private val viewHolder: DelegateViewHolder<*>,
    private val kind: Int
) : (List<Any>) -> Unit {

    constructor(viewHolder: DelegateViewHolder<*>, textView: TextView) : this(textView, viewHolder, 1)

    override fun invoke(setting: List<Any>) {
        when (kind) {
            0 -> {
                textView.text = viewHolder.item as CharSequence
            }

            1 -> {
                textView.text = viewHolder.context.getString(R.string.settings_version, "2.02.01")
            }

            else -> {
                textView.text = viewHolder.item as CharSequence
            }
        }
    }
}
