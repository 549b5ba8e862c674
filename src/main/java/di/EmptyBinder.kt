/*
 * Runs, on each bind, the ResultHandlers chosen by kind on the view holder. The handler is built
 * once per binder and reused for every row.
 */
package di

import app.di.ResultHandlers
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewHolder

/**
 * Delegate block for rows without a listener: kind 4 binds nothing, 5 the version footer, 6 a
 * section header (see ResultHandlers).
 */
class EmptyBinder(kind: Int) : (AdapterDelegateViewHolder<Any>) -> Unit {
    private val handler = ResultHandlers(kind)

    override fun invoke(holder: AdapterDelegateViewHolder<Any>) {
        handler(holder)
    }
}
