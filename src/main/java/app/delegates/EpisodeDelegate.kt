package app.delegates

import android.view.View
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewHolder
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegate

/**
 * A list delegate for the rows [on] matches: [layout] inflated by [layoutInflater], each row set up
 * by [initializerBlock].
 */
inline fun <reified T> EpisodeDelegate(
    layout: Int,
    noinline on: (item: T, items: List<T>, position: Int) -> Boolean,
    noinline initializerBlock: AdapterDelegateViewHolder<T>.() -> Unit,
    noinline layoutInflater: (parent: ViewGroup, layoutRes: Int) -> View,
): AdapterDelegate<List<T>> = adapterDelegate(layout, on, layoutInflater, initializerBlock)
