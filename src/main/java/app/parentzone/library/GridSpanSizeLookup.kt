/*
 * Tells a GridLayoutManager how many columns each position spans by looking up the item's view
 * type in a fragment's adapter. ownerCode picks the fragment: 0 for LibraryFragment, anything else
 * for MiddleChildhoodCategoriesFragment. The owner must be that fragment type, or the cast throws.
 */
package app.parentzone.library

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.zalnomex.proto.project.a.child_zone.middle_childhood_categories.MiddleChildhoodCategoriesFragment
import com.zalnomex.proto.project.a.parent_zone.library.LibraryFragment

class GridSpanSizeLookup : GridLayoutManager.SpanSizeLookup {

    val ownerCode: Int
    val owner: Fragment
    val numColumns: Int

    override fun getSpanSize(position: Int): Int {
        return when(ownerCode) {
            0 ->
                handleLibraryFragmentCheck(position)
            else ->
                handleBuilderCheck(position)
        }
    }

    private fun handleLibraryFragmentCheck(position: Int): Int {
        val fragment = owner as LibraryFragment
        val adapter = fragment.adapter

        val itemViewType: Int = adapter.getItemViewType(position)
        return when (itemViewType) {
            // Type 129, which LibraryAdapter registers for the season cell layout, takes one
            // column, so with numColumns 3 three seasons share a row; 131 to 134 fill the whole
            // row, and any other type throws.
            129 -> 1
            131, 132, 133, 134 -> this.numColumns
            else -> throw IllegalStateException("ViewType not managed in SpanSizeLookUp : " + itemViewType)
        }
    }

    private fun handleBuilderCheck(position: Int): Int {
        val fragment = owner as MiddleChildhoodCategoriesFragment
        val adapter = fragment.adapter

        val itemViewType: Int = adapter.getItemViewType(position)
        // Only type 2004 spans the full row; every other type takes one column.
        return if (itemViewType == 2004)
            this.numColumns
        else
            1
    }

    constructor(spanCount: Int, code: Int, fragment: Fragment) : super() {
        this.numColumns = spanCount

        this.ownerCode = code
        this.owner = fragment
    }

}
