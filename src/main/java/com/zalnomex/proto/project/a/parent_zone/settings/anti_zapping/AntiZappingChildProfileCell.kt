package com.zalnomex.proto.project.a.parent_zone.settings.anti_zapping

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.constraintlayout.widget.ConstraintLayout
import app.childprofile.ui.AntiZappingModeListener
import app.childprofile.ui.ItemSelectionListener
import app.profile.ChildProfile
import com.zalnomex.proto.project.a.R

class AntiZappingChildProfileCell constructor(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    /**
     * Null until a profile is assigned.
     */
    var model: ChildProfile? = null

    val childProfile: ChildProfile get() = model!!

    val iconView: ImageView
    val textView: TextView
    val textView2: TextView
    val spinner: AppCompatSpinner

    /**
     * Kept as a JVM field so no generated setter clashes with setListener below.
     */
    @JvmField
    var listener: AntiZappingModeListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.cell_anti_zapping_profile, this)

        iconView = view.findViewById(R.id.iv_avatar)
        textView = view.findViewById(R.id.tv_name)
        textView2 = view.findViewById(R.id.tv_status)
        spinner = view.findViewById(R.id.sp_mode_picker)

        context.resources.let { res ->
            spinner.adapter = ArrayAdapter(context, R.layout.cell_anti_zapping_profile_list_item, arrayListOf<String>().apply {
                add(res.getString(R.string.anti_zap_default_mode))
                add(res.getString(R.string.off))
                add(res.getString(R.string.blacklist))
                add(res.getString(R.string.custom_in_out))
                add(res.getString(R.string.custom))
            })
            spinner.setOnItemSelectedListener(ItemSelectionListener(this, 0))
        }
    }

    fun setListener(listener: AntiZappingModeListener) {
        this.listener = listener
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
