package app.childhood.tips

import com.zalnomex.proto.project.a.parent_zone.tips.TipsFragment
import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup as v_2

/**
 * Any view type other than 129 in the adapter makes this throw.
 */
class TipsSpanSizeLookup(val tipsFragment: TipsFragment) : v_2() {
    // Only the tips view type (129) is laid out, one span per item
    override fun getSpanSize(i: Int): Int = when (val viewType = tipsFragment.adapter.getItemViewType(i)) {
        129 -> 1
        else -> throw IllegalStateException("ViewType not managed in SpanSizeLookUp : $viewType")
    }
}
