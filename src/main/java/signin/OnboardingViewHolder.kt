package signin

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holds one static intro page.
 */
class OnboardingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
