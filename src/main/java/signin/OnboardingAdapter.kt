/*
 * Supplies four fixed onboarding pages to a RecyclerView-backed pager, with one static layout per
 * page.
 */
package signin

import com.zalnomex.proto.project.a.R
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class OnboardingAdapter : RecyclerView.Adapter<OnboardingViewHolder>() {
    /**
     * Each position is its own view type, so onCreateViewHolder can choose the layout from
     * viewType alone; for example, position 2 inflates onboarding_page_3.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnboardingViewHolder {
        val layoutId = when (viewType) {
            0 -> R.layout.onboarding_page_1
            1 -> R.layout.onboarding_page_2
            2 -> R.layout.onboarding_page_3
            3 -> R.layout.onboarding_page_4
            else -> throw IllegalArgumentException("No layout for position $viewType")
        }
        return OnboardingViewHolder(
            LayoutInflater.from(parent.context).inflate(
                layoutId, parent, false
            )
        )
    }

    /**
     * The pages are static layouts, so nothing is bound per position.
     */
    override fun onBindViewHolder(holder: OnboardingViewHolder, position: Int) {
    }

    /**
     * This count must match the four layouts in onCreateViewHolder, because a fifth position would
     * reach the throwing branch.
     */
    override fun getItemCount(): Int {
        return 4
    }
}
