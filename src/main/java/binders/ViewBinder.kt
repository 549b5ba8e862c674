/*
 * Binds a holder whose item view is a TextView and whose item is a String, setting the text on
 * every bind; kind is not read.
 */
package binders

import android.widget.TextView
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewHolder

/**
 * Sets up a header row of the child-timer lists: the row is a TextView showing its string item.
 */
class ViewBinder(val kind: Int) : (AdapterDelegateViewHolder<Any>) -> Unit {

    override fun invoke(holder: AdapterDelegateViewHolder<Any>) {
        holder.bind {
            (holder.itemView as TextView).text = holder.item as String
        }
    }
}
