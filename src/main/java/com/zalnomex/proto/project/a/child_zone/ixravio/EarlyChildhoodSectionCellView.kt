/*
 * Card cell that shows one section's cover image and sends cover taps through a ClickHandler built
 * on this view. setSection stores the section and loads its cover with Coil. It uses coverUrl with
 * a crossfade when present and coverRes otherwise. The section and the listener are lateinit, so
 * reading them before setSection or setListener throws.
 */
package com.zalnomex.proto.project.a.child_zone.ixravio

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.tasks.ClickHandler
import com.zalnomex.proto.project.a.R
import ixravio.EarlyChildhoodHomeSection
import earlychildhood.SectionClickListener
import coil.load

class EarlyChildhoodSectionCellView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    internal lateinit var listener: SectionClickListener
    private lateinit var section: EarlyChildhoodHomeSection
    private lateinit var coverImageView: ImageView


    init {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.early_childhood_card, this)
        this.coverImageView = view.findViewById(R.id.cover_image)

        coverImageView.setOnClickListener(ClickHandler(this, 20))
    }

    fun getSection(): EarlyChildhoodHomeSection {
        return section
    }

    fun setListener(listener: SectionClickListener) {
        this.listener = listener
    }

    fun setSection(section: EarlyChildhoodHomeSection) {
        this.section = section
        val coverUrl = section.coverUrl
        // A URL wins even when coverRes is also set. If neither is set, nothing is loaded and the
        // image view keeps whatever it showed before.
        if (coverUrl != null) {
            coverImageView.load(coverUrl) {
                crossfade(true)
            }
        } else {
            // Without a cover URL the bundled cover resource is shown, if there is one.
            val coverRes = section.coverRes ?: return
            coverImageView.load(coverRes)
        }
    }
}
