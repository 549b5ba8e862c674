/*
 * Plain FrameLayout that only holds a nullable, publicly settable ScreenRule; it adds no layout or
 * drawing behavior.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.navigation.ScreenRule

internal class PageContainerView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    var pageContainer: ScreenRule? = null
}
