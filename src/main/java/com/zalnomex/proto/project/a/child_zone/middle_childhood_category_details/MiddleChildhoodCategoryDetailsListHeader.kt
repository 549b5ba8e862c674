/*
 * Builds the header of a category's detail list, showing the category illustration, its title, a
 * gradient background, the episode count and the total duration. init inflates the layout, keeps
 * the views it needs and installs a window-insets listener on the inner content. That listener is
 * seeded with the margins the content had at inflation. setCategory then fills everything from a
 * CategoryDetailsHeaderModel, using the same image and gradient rules as the category tile.
 * Duration text comes from a ContextConfigFactory created once per header, and each call to
 * setCategory overwrites all the displayed values.
 */
package com.zalnomex.proto.project.a.child_zone.middle_childhood_category_details

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.meldetro.categorydetails.CategoryDetailsHeaderModel
import com.zalnomex.proto.project.a.R
import app.database.ContextConfigFactory
import coil.load
import app.picker.MarginInsets
import androidx.core.view.ViewCompat as ViewBackgroundCompat

class MiddleChildhoodCategoryDetailsListHeader(context: Context, attrs: AttributeSet?) :
   ConstraintLayout(context, attrs) {
   @JvmField
   val illustration: ImageView

   @JvmField
   val title: TextView

   @JvmField
   val nbEpisodesTv: TextView

   @JvmField
   val duration: TextView

   /**
    * This view receives the gradient, while the separate backgroundContent view receives the
    * insets handling.
    */
   @JvmField
   val backgroundView: android.view.View

   /**
    * Created with the context and 4, and used here only for formatDuration.
    */
   @JvmField
   val durationFormatter: ContextConfigFactory

   init {
      val view =
         LayoutInflater.from(context).inflate(R.layout.middle_childhood_category_details_list_header, this)
      val illustrationView = view.findViewById<View>(R.id.illustration)
      this.illustration = illustrationView as ImageView
      val titleView = view.findViewById<View>(R.id.title)
      this.title = titleView as TextView
      val episodeCountView = view.findViewById<View>(R.id.episodeCountText)
      this.nbEpisodesTv = episodeCountView as TextView
      val durationView = view.findViewById<View>(R.id.durationText)
      this.duration = durationView as TextView
      val background = view.findViewById<View>(R.id.background)
      this.backgroundView = background
      val backgroundContent = view.findViewById<View>(R.id.backgroundContent)
      // Each margin is read once at inflation and falls back to 0 when the layout params are not
      // MarginLayoutParams.
      val topMargin =
         if (backgroundContent.getLayoutParams() is ViewGroup.MarginLayoutParams) (backgroundContent.getLayoutParams() as ViewGroup.MarginLayoutParams).topMargin else 0
      val leftMargin =
         if (backgroundContent.getLayoutParams() is ViewGroup.MarginLayoutParams) (backgroundContent.getLayoutParams() as ViewGroup.MarginLayoutParams).leftMargin else 0
      val rightMargin =
         if (backgroundContent.getLayoutParams() is ViewGroup.MarginLayoutParams) (backgroundContent.getLayoutParams() as ViewGroup.MarginLayoutParams).rightMargin else 0
      val bottomMargin =
         if (backgroundContent.getLayoutParams() is ViewGroup.MarginLayoutParams) (backgroundContent.getLayoutParams() as ViewGroup.MarginLayoutParams).bottomMargin else 0
      // MarginInsets receives true and these four starting margins, and it is attached only to
      // backgroundContent.
      ViewBackgroundCompat.setOnApplyWindowInsetsListener(backgroundContent, MarginInsets(true, topMargin, leftMargin, rightMargin, bottomMargin))
      this.durationFormatter = ContextConfigFactory(context, 4)
   }

   fun setCategory(model: CategoryDetailsHeaderModel) {
      val category = model.category
      val imageUrl = category.imageUrl
      // A remote URL takes priority over a local resource, and when both are null the image is
      // left as it is.
      if (imageUrl != null) {
         this.illustration.load(imageUrl)
      } else {
         val imageResId = category.imageResId
         if (imageResId != null) {
            this.illustration.load(imageResId)
         }
      }

      // The background is a top-to-bottom gradient whose corner radius is base_margin in pixels,
      // matching the category tile.
      val gradient = GradientDrawable(
         GradientDrawable.Orientation.TOP_BOTTOM,
         intArrayOf(category.gradientStartColor, category.gradientEndColor)
      )
      val cornerRadius = this.getContext().getResources().getDimensionPixelOffset(R.dimen.base_margin)
      gradient.setCornerRadius(cornerRadius.toFloat())
      this.backgroundView.setBackgroundDrawable(gradient)
      this.title.setText(category.title)
      this.title.setTextColor(category.titleColor)
      val resources = this.getContext().getResources()
      val episodeCount = model.episodeCount
      // The episode count both picks the plural form and fills the number, so 1 uses the singular
      // form and 5 the plural form.
      var text = resources.getQuantityString(R.plurals.numberOfEpisode, episodeCount, episodeCount)
      this.nbEpisodesTv.setText(text)
      val formatter = this.durationFormatter
      // The total is passed in seconds, and its formatting is decided by formatDuration.
      text = formatter.formatDuration(model.totalEpisodeDurationInSeconds)
      this.duration.setText(text)
   }
}
