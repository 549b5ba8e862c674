/*
 * Draws one series card with its cover, title and a season-count subtitle. init inflates the
 * layout, sets the card background and installs a ClickHandler, and setSerie fills the views while
 * storing the serie, which sits alongside the listener in fields for the click path.
 */
package com.zalnomex.proto.project.a.child_zone.middle_childhood_category_details

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.meldetro.categorydetails.SeriesClickListener
import app.tasks.ClickHandler
import com.zalnomex.proto.project.a.R
import coil.load
import app.series.SerieMetadata

class MiddleChildhoodCategoryDetailsListCellView(context: Context, attrs: AttributeSet?) :
   ConstraintLayout(context, attrs) {
   @JvmField
   val illustration: ImageView

   @JvmField
   val title: TextView

   @JvmField
   val subtitle: TextView

   @JvmField
   var listener: SeriesClickListener? = null

   @JvmField
   var serie: SerieMetadata? = null

   init {
      val view =
         LayoutInflater.from(context).inflate(R.layout.middle_childhood_category_details_list_cell_view, this)
      // The card background is set in code here rather than coming from the inflated layout.
      this.setBackgroundResource(R.drawable.child_card_background)
      val illustrationView = view.findViewById<View>(R.id.serieCellIllustration)
      this.illustration = illustrationView as ImageView
      val titleView = view.findViewById<View>(R.id.serieCellTitle)
      this.title = titleView as TextView
      val subtitleView = view.findViewById<View>(R.id.subtitle)
      this.subtitle = subtitleView as TextView
      // The ClickHandler is given this view and 25.
      this.setOnClickListener(ClickHandler(this, 25))
   }

   fun setSerie(serie: SerieMetadata) {
      this.serie = serie
      val imageView = this.illustration
      val imageUrl = serie.coverUrl
      // The cover is loaded from coverUrl directly, with no fallback to a local resource.
      imageView.load(imageUrl)
      this.title.setText(serie.title)
      val resources = this.getContext().getResources()
      val seasons = serie.seasons
      val quantity = seasons.size
      val seasonCount = seasons.size
      // The first count picks the plural form and the second fills the placeholder, both from the
      // season count; for example, 1 season picks the singular form and 3 picks the plural form
      // showing 3.
      val text = resources.getQuantityString(R.plurals.numberOfSeasons, quantity, seasonCount)
      this.subtitle.setText(text)
   }

   /**
    * Passing null clears the listener.
    */
   fun setListener(listener: SeriesClickListener?) {
      this.listener = listener
   }
}
