/*
 * Declares the categories list header as a BaseCardView that adds no behaviour of its own.
 */
package com.zalnomex.proto.project.a.child_zone.middle_childhood_categories

import android.content.Context
import android.util.AttributeSet
import app.ui.common.BaseCardView

class MiddleChildhoodCategoriesListHeader(context: Context, attrs: AttributeSet?) :
   BaseCardView(context, attrs)
