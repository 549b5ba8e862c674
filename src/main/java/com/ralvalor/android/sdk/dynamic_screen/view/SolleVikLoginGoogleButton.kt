/*
 * A button subclass that adds no behaviour of its own. Its three constructors pass straight to
 * Button, so the view can be built from code or inflated from XML with a default style attribute.
 */
package com.ralvalor.android.sdk.dynamic_screen.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

/**
 * The button of the Google login, whose label the page XML sets with `app:ds_loginGoogleText`.
 */
open class SolleVikLoginGoogleButton : Button {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
}
