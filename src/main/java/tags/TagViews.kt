/*
 * Builds rounded, outlined text labels and places them in a FlexboxLayout, one label per goal.
 */
package tags

import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.flexbox.FlexboxLayout
import com.zalnomex.proto.project.a.R
import goal.Goal

/**
 * The tags of the details headers ("Dès 3 ans", the goals, the number of seasons): small rounded
 * labels laid out in a FlexboxLayout.
 */
object TagViews {

    @JvmStatic
    fun createTag(parent: ViewGroup, text: String): TextView {
        val context = parent.context
        val resources = context.resources
        val spacing = resources.getDimensionPixelSize(R.dimen.space_2x)
        // A new TextView and background drawable are created for each call, so tags never share a
        // drawable.
        val tag = TextView(context)
        tag.text = text
        tag.setTextColor(ContextCompat.getColor(context, R.color.purplish_grey))
        // Vertical padding is half the horizontal padding.
        tag.setPadding(spacing, spacing / 2, spacing, spacing / 2)
        tag.background = GradientDrawable().apply {
            cornerRadius = resources.getDimension(R.dimen.big_radius)
            setStroke(resources.getDimensionPixelSize(R.dimen.tips_card_stroke_width), ContextCompat.getColor(context, R.color.purplish_grey))
        }
        // These are FlexboxLayout parameters, so the returned tag only fits a FlexboxLayout
        // parent; createTag does not add the tag to parent.
        val params = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Only the right and bottom margins are set, which leaves gaps between tags and between
        // wrapped lines.
        params.setMargins(0, 0, spacing, spacing)
        tag.layoutParams = params
        return tag
    }

    @JvmStatic
    fun addTags(goals: List<Goal>, parent: FlexboxLayout) {
        // Tags are appended after any existing children; an empty list adds nothing.
        for (goal in goals) {
            parent.addView(createTag(parent, goal.name))
        }
    }
}
