/*
 * Draws one category tile with its illustration, its title and a rounded gradient background. The
 * constructor inflates the layout into this view and installs a ClickHandler, and setCategory
 * fills the tile while storing the category and listener fields for the click path.
 */
package com.zalnomex.proto.project.a.child_zone.middle_childhood_categories

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.category.CategoryListener
import category.Category
import app.tasks.ClickHandler
import com.zalnomex.proto.project.a.R
import coil.load

class MiddleChildhoodCategoriesListCell : ConstraintLayout {
   @JvmField
   val illustration: ImageView

   @JvmField
   val title: TextView

   @JvmField
   var category: Category? = null

   @JvmField
   var listener: CategoryListener? = null

   constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
      // The layout is inflated with this view as its parent, so its children end up inside the
      // cell.
      val view = LayoutInflater.from(context).inflate(R.layout.middle_childhood_categories_list_cell, this)
      val illustrationView = view.findViewById<View>(R.id.categoryCellIllustration)
      this.illustration = illustrationView as ImageView
      val titleView = view.findViewById<View>(R.id.categoryCellTitle)
      this.title = titleView as TextView
      // The ClickHandler is given this cell and 24.
      this.setOnClickListener(ClickHandler(this, 24))
   }

   fun setCategory(category: Category) {
      this.category = category
      val imageUrl = category.imageUrl
      // A remote URL takes priority over a local resource; if both are null, no load is made and
      // the previous image stays on a reused cell.
      if (imageUrl != null) {
         this.illustration.load(imageUrl)
      } else {
         val imageResId = category.imageResId
         if (imageResId != null) {
            this.illustration.load(imageResId)
         }
      }

      this.title.setText(category.title)
      this.title.setTextColor(category.titleColor)
      // The gradient runs top to bottom, from gradientStartColor to gradientEndColor.
      val background = GradientDrawable(
         GradientDrawable.Orientation.TOP_BOTTOM,
         intArrayOf(category.gradientStartColor, category.gradientEndColor)
      )
      // The corner radius is base_margin in pixels; for example, 8dp at density 2 gives 16 px.
      val dimenInt = this.getContext().getResources().getDimensionPixelOffset(R.dimen.base_margin)
      background.setCornerRadius(dimenInt.toFloat())
      this.setBackground(background)
   }

   /**
    * Passing null clears the listener.
    */
   fun setListener(listener: CategoryListener?) {
      this.listener = listener
   }
}
