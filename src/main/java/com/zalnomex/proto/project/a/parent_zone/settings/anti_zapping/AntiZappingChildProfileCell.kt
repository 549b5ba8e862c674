/*
 * Shows one child profile row with an avatar, name, status and a spinner for picking an
 * anti-zapping mode. The constructor inflates the layout, caches its views and fills the spinner
 * with five localized mode labels. Outside code assigns the profile and the listener.
 */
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

    var profile: ChildProfile? = null

    /**
     * Throws if read while profile is null, so profile must be assigned first.
     */
    val childProfile: ChildProfile get() = profile!!

    val avatarView: ImageView
    val nameView: TextView
    val statusView: TextView
    val modeSpinner: AppCompatSpinner

    @JvmField
    var listener: AntiZappingModeListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.cell_anti_zapping_profile, this)

        avatarView = view.findViewById(R.id.iv_avatar)
        nameView = view.findViewById(R.id.tv_name)
        statusView = view.findViewById(R.id.tv_status)
        modeSpinner = view.findViewById(R.id.sp_mode_picker)

        context.resources.let { res ->
            modeSpinner.adapter = ArrayAdapter(context, R.layout.cell_anti_zapping_profile_list_item, arrayListOf<String>().apply {
                add(res.getString(R.string.anti_zap_default_mode))
                add(res.getString(R.string.off))
                add(res.getString(R.string.blacklist))
                add(res.getString(R.string.custom_in_out))
                add(res.getString(R.string.custom))
            })
            modeSpinner.setOnItemSelectedListener(ItemSelectionListener(this, 0))
        }
    }

    fun setListener(listener: AntiZappingModeListener) {
        this.listener = listener
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
