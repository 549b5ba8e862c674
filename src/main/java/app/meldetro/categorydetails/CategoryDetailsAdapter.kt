/*
 * Feeds a RecyclerView with one header row followed by one row per series. Position 0 gets view
 * type 1003, which onCreateViewHolder inflates as a header in CategoryDetailsHeaderHolder. Every
 * later position gets 1002, inflated as a series cell in CategoryDetailsCellHolder with the click
 * listener attached. Callers fill series and set headerModel, and onBindViewHolder reads them.
 */
package app.meldetro.categorydetails

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.cache.ItemClickBinder as SeriesClickHandler
import app.series.SerieMetadata
import com.zalnomex.proto.R
import com.zalnomex.proto.project.a.child_zone.middle_childhood_category_details.MiddleChildhoodCategoryDetailsListCellView
import com.zalnomex.proto.project.a.child_zone.middle_childhood_category_details.MiddleChildhoodCategoryDetailsListHeader

/**
 * The adapter responsible to generate the screen items (
 * [CategoryDetailsHeaderHolder] for the header and
 * [CategoryDetailsCellHolder] forthe series cells).
 */
class CategoryDetailsAdapter(listener: SeriesClickHandler) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	val listener: SeriesClickListener = listener
	val series: ArrayList<SerieMetadata> = ArrayList()
	var headerModel: CategoryDetailsHeaderModel? = null

	override fun getItemCount(): Int {
		// The extra row is the header, so an empty series list still yields one item.
		return series.size + 1
	}

	override fun getItemViewType(position: Int): Int {
		return if (position == 0) 1003 else 1002
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		if (getItemViewType(position) == 1003) {
			val headerHolder = holder as CategoryDetailsHeaderHolder
			val model = headerModel
			// With no header model set yet, the header view is left unbound.
			if (model != null) {
				headerHolder.headerView.setCategory(model)
			}
		} else {
			val cellHolder = holder as CategoryDetailsCellHolder
			// Position 1 maps to series[0] because position 0 is taken by the header.
			val serie = series[position - 1]
			cellHolder.cellView.setSerie(serie)
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return if (viewType == 1003) {

			// Header
			val inflater = LayoutInflater.from(parent.context)
			val view =
					inflater.inflate(R.layout.middle_childhood_category_details_header, parent, false) as MiddleChildhoodCategoryDetailsListHeader
			CategoryDetailsHeaderHolder(view)

			// Cell
		} else {
			val inflater = LayoutInflater.from(parent.context)
			val cellView =
					inflater.inflate(R.layout.middle_childhood_category_details_list_cell, parent, false) as MiddleChildhoodCategoryDetailsListCellView
			// The listener is set once at creation, so a recycled cell keeps it across rebinds.
			cellView.setListener(listener)
			CategoryDetailsCellHolder(cellView)
		}
	}
}
