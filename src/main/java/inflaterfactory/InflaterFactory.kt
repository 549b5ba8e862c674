/*
 * Builds views during inflation by delegating to a list of hooks.
 */
package inflaterfactory

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.inflate.InflaterHook
import app.inflate.ViewFactory

/**
 * The hook that an inflater's owner installs on it. The owner builds no view of its own, so every
 * tag is handed back to the inflater, which builds it by reflection. Built from several hooks, it
 * asks each in turn and uses the first view returned.
 */
class InflaterFactory private constructor(val owner: Any?, private val hooks: List<InflaterHook?>) : InflaterHook {

    /**
     * Built from an owner alone, the hook list is empty, so both methods return null and the
     * inflater builds every view.
     */
    constructor(owner: Any?) : this(owner, emptyList())

    /**
     * Hooks are asked in the order first, second, parent, parentFactory, and null entries are
     * skipped.
     */
    constructor(first: InflaterHook, second: InflaterHook, parent: InflaterHook?, parentFactory: InflaterHook?) :
        this(null, listOf(first, second, parent, parentFactory))

    /**
     * Stops at the first hook that returns a view, so later hooks are not called; null comes back
     * when none builds one.
     */
    override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet, factory: ViewFactory): View? =
        hooks.firstNotNullOfOrNull { it?.onCreateView(parent, name, context, attrs, factory) }

    override fun onCreateViewByName(name: String, context: Context, attrs: AttributeSet, factory: ViewFactory): View? =
        hooks.firstNotNullOfOrNull { it?.onCreateViewByName(name, context, attrs, factory) }
}
