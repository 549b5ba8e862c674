/*
 * Routes a click on a settings-screen cell by the integer i fixed at construction. With 3,
 * listener is read as a wrapper around the profile list view and the bound item as a ChildProfile.
 * With any other value, listener is read as the settings click handler, and its host fragment
 * starts the screen matching the clicked SettingRowModel. Both branches cast listener and the
 * bound item, so i must agree with what the adapter delegate passed in.
 */
package app.inapp.container

import android.content.Intent
import android.net.Uri
import android.view.View
import app.feed.TypedWrapper
import app.parentzone.garvenex.SettingRowModel
import app.profile.ChildProfile
import app.settings.items.SettingsItemClickHandler
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewHolder as DelegateViewHolder
import com.zalnomex.proto.project.a.parent_zone.settings.ChildProfileSettingsListView
import com.zalnomex.proto.project.a.parent_zone.settings.SettingsFragment
import com.zalnomex.proto.project.a.parent_zone.settings.anti_zapping.AntiZappingActivity
import com.zalnomex.proto.project.a.parent_zone.settings.authentication.AuthInformationActivity
import com.zalnomex.proto.project.a.parent_zone.settings.child_timer.RalraLorActivity
import com.zalnomex.proto.project.a.parent_zone.settings.content_age_rating.ContentAgeRatingActivity
import com.zalnomex.proto.project.a.parent_zone.settings.navigation.ChooseNavigationTypeActivity
import com.zalnomex.proto.project.a.parent_zone.settings.night_mode.NightModeActivity
import com.zalnomex.proto.project.a.parent_zone.settings.seek_bar.SeekBarOptionActivity
import com.zalnomex.proto.project.a.parent_zone.settings.storage.StorageActivity

/**
 * Click on a cell of the settings screen. i 3: a profile cell, handed to the profile list's
 * listener. Any other value: a settings row, which opens its screen.
 */
class ClickHandler(
    private val listener: Any,
    private val v: View,
    private val viewHolder: DelegateViewHolder<Any>,
    private val i: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (i) {
            3 -> {
                val listView = (listener as TypedWrapper).target as ChildProfileSettingsListView
                // The profile list's listener may be null, and then the click is dropped without
                // any effect.
                listView.listener?.onChildProfileClicked(viewHolder.item as ChildProfile)
            }

            else -> {
                val fragment = (listener as SettingsItemClickHandler).host as SettingsFragment
                // requireContext needs the fragment to be attached when the click arrives, and
                // that one context both builds and starts every intent below.
                val context = fragment.requireContext()
                // The when is used as a value and has no else branch, so every SettingRowModel
                // must map to an intent or to null. A new row value needs its own branch here
                // before the code compiles.
                val screen = when (viewHolder.item as SettingRowModel) {
                    SettingRowModel.ANTI_ZAPPING -> Intent(context, AntiZappingActivity::class.java)
                    SettingRowModel.CHILD_TIMER -> Intent(context, RalraLorActivity::class.java)
                    SettingRowModel.SEEK_BAR -> Intent(context, SeekBarOptionActivity::class.java)
                    SettingRowModel.NAVIGATION -> Intent(context, ChooseNavigationTypeActivity::class.java)
                    SettingRowModel.CONTENT_AGE_RATING -> Intent(context, ContentAgeRatingActivity::class.java)
                    SettingRowModel.STORAGE -> Intent(context, StorageActivity::class.java)
                    SettingRowModel.NIGHT_MODE -> Intent(context, NightModeActivity::class.java)
                    SettingRowModel.AUTHENTICATION_INFO -> Intent(context, AuthInformationActivity::class.java)
                    // Sharing wraps a plain-text send in a system chooser. The text is the store
                    // page of this app's own package name, and the chooser title is the share
                    // row's own title.
                    SettingRowModel.SHARE_APP -> Intent.createChooser(
                        Intent(Intent.ACTION_SEND)
                            .setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=${context.packageName}"),
                        context.getString(SettingRowModel.SHARE_APP.titleRes)
                    )
                    // Rating opens the store entry for the same package name through a
                    // market-scheme view intent.
                    SettingRowModel.RATE_APP -> Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
                    SettingRowModel.ABOUT_CONFIDENTIALITY -> null
                }
                // The only null intent comes from ABOUT_CONFIDENTIALITY, so that row starts
                // nothing from here.
                if (screen != null) {
                    context.startActivity(screen)
                }
            }
        }
    }
}
