/*
 * Shows a series' cover image and reloads it only when the season in the given header model
 * changes.
 */
package com.zalnomex.proto.project.a.child_zone.middle_childhood_serie_details

import com.zalnomex.proto.project.a.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import coil.load
import ui.seasons.SerieHeaderModel
import ui.seasons.season

class MiddleChildhoodSerieHeaderView(context: Context, attributes: AttributeSet?): ConstraintLayout(context, attributes) {

    val imageView: ImageView
    private var model: SerieHeaderModel? = null

    init {
        imageView = LayoutInflater.from(context).inflate(R.layout.middle_childhood_serie_header, this).findViewById(R.id.serie_thumbnail)
    }

    fun setModel(model: SerieHeaderModel) {
        // On the first call the stored model is null, so the comparison is true and the cover
        // loads. When the seasons are equal, the reload is skipped.
        if (this.model?.season != model.season) {
            imageView.load(model.season.season.coverUrl)
        }
        this.model = model
    }
}
