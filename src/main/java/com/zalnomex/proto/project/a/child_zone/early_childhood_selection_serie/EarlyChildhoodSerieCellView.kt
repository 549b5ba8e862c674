/*
 * Inflates the serie cell layout into this view and keeps the bound ChildhoodSerieModel. It loads
 * the model's early-childhood cover URL into the illustration with Coil, and forwards taps on the
 * illustration to a SerieCellListener along with the model's serie. Both the listener and the
 * model are lateinit, so setListener and setSerie must run before the illustration can be tapped.
 */
package com.zalnomex.proto.project.a.child_zone.early_childhood_selection_serie

import com.zalnomex.proto.project.a.R
import android.content.Context
import android.support.v4.media.session.a_2
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import coil.load
import app.meldetro.adapter.SerieCellListener
import app.childhood.model.ChildhoodSerieModel

class EarlyChildhoodSerieCellView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private lateinit var illustration: ImageView
    private lateinit var badgeNew: ImageView
    private lateinit var model: ChildhoodSerieModel
    internal lateinit var listener: SerieCellListener

    /**
     * Reading this before setSerie has run throws UninitializedPropertyAccessException, because
     * model is lateinit.
     */
    val childhoodSerieModel: ChildhoodSerieModel
        get() = model

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.early_childhood_selection_serie_cell, this)
        // Lets child views draw outside this view's bounds and outside its padding.
        clipChildren = false
        clipToPadding = false
        badgeNew = view.findViewById(R.id.cell_serie_badge)
        illustration = view.findViewById(R.id.cell_serie_illustration)

        illustration.setOnClickListener {
            listener.onCellClick(model.serie)
        }
    }

    fun setListener(listener: SerieCellListener) {
        this.listener = listener
    }

    /** Configures this view for the given model. */
    fun setSerie(model: ChildhoodSerieModel) {
        this.model = model

        a_2.C(badgeNew, model.isNew)

        val url = model.serie.coverEarlyChildhoodUrl
        // Build the image request for the illustration and enqueue it.
        illustration.load(url)
    }
}
