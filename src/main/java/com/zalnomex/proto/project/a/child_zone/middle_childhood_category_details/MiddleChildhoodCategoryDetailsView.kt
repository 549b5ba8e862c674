/*
 * Shows a category's detail screen: a back button, a parent-zone button and a vertical list whose
 * adapter holds a header model and the series. It acts as the CategoryDetailsScreen, so the
 * presenter pushes data in through setCategory and setSeries. setPresenter stores the presenter,
 * which the click listeners have access to because they hold this view.
 */
package com.zalnomex.proto.project.a.child_zone.middle_childhood_category_details

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.ItemClickBinder
import app.meldetro.categorydetails.CategoryDetailsAdapter
import app.meldetro.categorydetails.CategoryDetailsClickListener
import app.meldetro.categorydetails.CategoryDetailsHeaderModel
import app.meldetro.categorydetails.CategoryDetailsPresenter
import app.meldetro.categorydetails.CategoryDetailsScreen
import com.zalnomex.proto.project.a.R
import com.bumptech.glide.c_2
import app.archive.EventBus
import app.series.SerieMetadata

class MiddleChildhoodCategoryDetailsView(context: Context, attrs: AttributeSet?) :
   ConstraintLayout(context, attrs), CategoryDetailsScreen {
   @JvmField
   val recyclerView: RecyclerView

   @JvmField
   val adapter: CategoryDetailsAdapter

   @JvmField
   var presenter: CategoryDetailsPresenter? = null

   init {
      LayoutInflater.from(context).inflate(R.layout.middle_childhood_category_details_view, this)
      val backButton = this.findViewById<View>(R.id.backButton)
      // Each listener gets this view plus an index, 0 for back and 1 for parent zone;
      // CategoryDetailsClickListener decides what each index does.
      backButton.setOnClickListener(CategoryDetailsClickListener(this, 0))
      c_2.c(backButton)
      val parentZoneButton = this.findViewById<View>(R.id.parentZoneButton)
      parentZoneButton.setOnClickListener(CategoryDetailsClickListener(this, 1))
      c_2.c(parentZoneButton)
      val recycler = this.findViewById<View>(R.id.categoryDetailsRecyclerView)
      this.recyclerView = recycler as RecyclerView
      c_2.d(this.recyclerView, false)
      // LinearLayoutManager lays items out vertically by default.
      val layoutManager = LinearLayoutManager(context)
      this.recyclerView.setLayoutManager(layoutManager)
      val bus = EventBus()
      // The ItemClickBinder is given 27, a fresh EventBus and this view.
      this.adapter = CategoryDetailsAdapter(ItemClickBinder(27, bus, this))
      this.recyclerView.setAdapter(this.adapter)
   }

   fun setPresenter(presenter: CategoryDetailsPresenter) {
      this.presenter = presenter
   }

   override fun setCategory(model: CategoryDetailsHeaderModel) {
      this.adapter.headerModel = model
      // Only position 0 is refreshed, because the header sits at adapter position 0 here.
      this.adapter.notifyItemChanged(0)
   }

   override fun setSeries(series: List<SerieMetadata>) {
      // The series list is replaced as a whole, and notifyDataSetChanged redraws every row,
      // including the header.
      this.adapter.series.clear()
      this.adapter.series.addAll(series)
      this.adapter.notifyDataSetChanged()
   }
}
