/*
 * ConstraintLayout that, after laying out its children, asks ViewHighlighter to highlight its
 * parent in layout previews or when the debug template mode is HIGHLIGHT_VIEWS.
 */
package com.ralvalor.android.sdk.dynamic_screen.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics2.HighlightMode
import highlight.ViewHighlighter
import sollevik.graph.AppInstance

class SolleVikTemplateHighlightConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // The edit-mode check comes first, so previews highlight without ever touching
        // AppInstance.
        if (isInEditMode) {
            ViewHighlighter.highlight(parent as ViewGroup)
        } else if (AppInstance.instance!!.debugParamsHolder
                .value.debugParams.templateMode === HighlightMode.HIGHLIGHT_VIEWS
        ) {
            ViewHighlighter.highlight(parent as ViewGroup)
        }
    }
}
