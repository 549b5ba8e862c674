/*
 * Both methods receive the ViewFactory, whose onViewCreated applies a tag's attributes to a view.
 * Returning null means the hook built nothing.
 */
package app.inflate

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Lets the owner of a [ViewInflater] build a view itself before reflection is tried. A null
 * result hands the tag back to the inflater.
 */
interface InflaterHook {
    fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet, factory: ViewFactory): View?

    fun onCreateViewByName(name: String, context: Context, attrs: AttributeSet, factory: ViewFactory): View?
}
