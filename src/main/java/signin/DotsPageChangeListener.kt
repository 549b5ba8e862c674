/*
 * Recolors the onboarding page indicator's dots to match the page a ViewPager2 is showing. It
 * picks one of four colors by page position and applies it through the fragment's pageIndicator.
 */
package signin

import com.zalnomex.proto.project.a.R
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.zalnomex.proto.project.a.sign_in.app_presentation.AppPresentationFragment

class DotsPageChangeListener(private val fragment: AppPresentationFragment) : ViewPager2.OnPageChangeCallback() {
    private var lastPosition = -1

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Scroll callbacks fire repeatedly during one swipe, so the color is only reapplied after
        // the position changes.
        if (lastPosition == position) { return }
        val fragment = fragment
        val context = fragment.context

        val colorRes = context?.let {
            ContextCompat.getColor(
                it,
                when (position) {
                    0 -> R.color.onboarding_dot_page_1
                    1 -> R.color.onboarding_dot_page_2
                    2 -> R.color.onboarding_dot_page_3
                    3 -> R.color.onboarding_dot_page_4
                    else -> throw IllegalArgumentException("No dot indicator color for position: $position")
                }
            )
        }

        fragment.pageIndicator.setDotIndicatorColor(colorRes!!)

        lastPosition = position
        val signInPresenter = fragment.presenter
    }
}
