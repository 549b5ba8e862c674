/*
 * Runs one of several parent-zone bindings from a single Function1, where the integer kind picks
 * the branch and target and source are cast to the types that branch needs. Kind 0 maps the
 * argument through a function and stores the result in a MediatorLiveData. Kind 1 and the else
 * branch take a view holder as the argument, attach a listener to its item view and register a
 * bind block. Kinds 2 to 10 ignore the argument and copy the current item of the view holder
 * passed as source into the cell passed as target, and kind 11 passes a payload value to an error
 * consumer. If kind, target and source do not match, the first cast throws ClassCastException.
 */
package bindings

import com.zalnomex.proto.project.a.R
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.MediatorLiveData as E_2
import app.childprofile.ui.ChildProfileListAdapter
import com.zalnomex.proto.project.a.parent_zone.tips.TipsFragment as TipVideoRef
import app.parentzone.garvenex.ChildProfileWithAge
import app.parentzone.garvenex.GarveNexState
import app.parentzone.garvenex.SettingRowModel
import ralralor.ChildProfileWithTimerState
import com.zalnomex.proto.project.a.parent_zone.library.home_feed.SectionCellView
import com.zalnomex.proto.project.a.parent_zone.settings.ChildProfileSettingsCellViewView
import com.zalnomex.proto.project.a.parent_zone.settings.ChildProfileSettingsListView
import com.zalnomex.proto.project.a.parent_zone.settings.SettingRowView
import com.zalnomex.proto.project.a.parent_zone.settings.anti_zapping.AntiZappingChildProfileCell
import com.zalnomex.proto.project.a.parent_zone.settings.child_timer.TimerChildProfileCell
import com.zalnomex.proto.project.a.parent_zone.settings.content_age_rating.ContentAgeRatingChildProfileCell
import com.zalnomex.proto.project.a.parent_zone.settings.navigation.ChooseNavigationTypeChildProfileCell
import com.zalnomex.proto.project.a.parent_zone.settings.night_mode.NightModeChildProfileCell
import com.zalnomex.proto.project.a.parent_zone.settings.seek_bar.SeekBarOptionChildProfileCell
import com.zalnomex.proto.project.a.parent_zone.tips.TipsCellView
import consumers.ErrorConsumer
import consumers.ErrorPayload
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewHolder as DelegateViewHolder
import errors.NoMatchingContentTypeException
import app.parentzone.library.ItemBindingLambda
import app.childprofile.ui.ListenerProxy
import app.nightmode.NightModeCellView
import app.nightmode.NightModeDayCheckedListener
import nightmode.NightModeTimeClickListener
import nightmode.NightModeDay as NightModeTimeEditionDay
import player.PlayerDelegate
import app.profile.ChildProfile
import app.profile.EventRelay
import app.search.SearchAdapter

/**
 * Shared function object for the parent-zone adapters; [kind] selects which binding runs.
 */
class DelegateBindingFunction(
        val kind: Int,
        val target: Any?,
        val source: Any?,
) : Function1<Any?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        // Any kind outside 0 to 11 falls into the else branch, so an unknown kind runs the tips
        // binding and is never rejected.
        when (kind) {
            0 -> {
                // Source must be a one-argument function. Its result goes through the LiveData
                // value setter, which the lifecycle library requires to be called on the main
                // thread.
                val value = (source as (Any?) -> Any?).invoke(p1)
                (target as E_2<Any?>).value = value
            }
            1 -> {
                // Here the argument p1 is the view holder, while source is the adapter that is
                // passed on to the bind lambda.
                val viewHolder = p1 as DelegateViewHolder<*>
                val sectionCellView = viewHolder.itemView as SectionCellView
                // The listener wraps the EventRelay target with the constant 13, and its meaning
                // is decided inside PlayerDelegate. It is set once for each holder, not once for
                // each item.
                sectionCellView.setListener(PlayerDelegate(target as EventRelay, 13))
                // In the adapter-delegates DSL, bind registers a block that runs on each later
                // bind of this holder. So ItemBindingLambda, with the adapter, holder, cell and
                // the constant 4, refreshes the cell for every item shown.
                viewHolder.bind(ItemBindingLambda(source as ChildProfileListAdapter, viewHolder, sectionCellView, 4))
            }
            2 -> {
                // The holder's item is read when the function is invoked, so the cell gets
                // whatever item is current at that time. If the item is not a ChildProfile, the
                // cast throws.
                val profile = (source as DelegateViewHolder<*>).item as ChildProfile
                (target as ChildProfileSettingsCellViewView).setProfile(profile)
            }
            3 -> {
                // The whole GarveNexState item is handed to the list view, which does its own
                // rendering.
                val state = (source as DelegateViewHolder<*>).item as GarveNexState
                (target as ChildProfileSettingsListView).setData(state)
            }
            4 -> {
                // Every field of the row is written on each call, so a recycled SettingRowView
                // keeps nothing from its previous setting.
                val setting = (source as DelegateViewHolder<*>).item as SettingRowModel
                val settingRowView = target as SettingRowView
                settingRowView.trailingImageView.setImageResource(setting.trailingIconRes)
                val text = settingRowView.context.getString(setting.titleRes)
                val primaryTextView = settingRowView.primaryTextView
                primaryTextView.text = text
                val secondaryTextView = settingRowView.secondaryTextView
                val secondaryTextResourceId = setting.subtitleRes
                // A null subtitle sets GONE so the secondary line takes no space. A non-null one
                // sets VISIBLE again because a recycled row may have been hidden earlier.
                if (secondaryTextResourceId != null) {
                    secondaryTextView.visibility = View.VISIBLE
                    secondaryTextView.text = settingRowView.context.getString(secondaryTextResourceId)
                }
                else {
                    secondaryTextView.visibility = View.GONE
                }
                val leftIconResourceId = setting.iconRes
                // The leading icon is used only when the resource id is present and resolves to a
                // drawable. Otherwise the title's compound drawables are cleared and
                // leadingImageView is hidden.
                if (leftIconResourceId != null && ContextCompat.getDrawable(settingRowView.context, leftIconResourceId) != null) {
                    val iconView = settingRowView.leadingImageView
                    iconView.visibility = View.VISIBLE
                    // The leading view's background must be a GradientDrawable, because it is cast
                    // and tinted with iconBackgroundColorRes right after; mutated first, so that
                    // the rows sharing the resource keep their own colours.
                    iconView.setImageResource(leftIconResourceId)
                    (iconView.background.mutate() as GradientDrawable).setColor(ContextCompat.getColor(settingRowView.context, setting.iconBackgroundColorRes))
                }
                else {
                    settingRowView.leadingImageView.visibility = View.GONE
                    primaryTextView.setCompoundDrawablesRelative(null, null, null, null)
                }
            }
            5 -> {
                // Kinds 5, 7, 8, 9 and 10 share the same header: profile, avatar resource, name
                // and an age line built from ageInMonths.
                val profileWithAge = (source as DelegateViewHolder<*>).item as ChildProfileWithAge
                val profile = profileWithAge.profile
                val monthsOld = profileWithAge.ageInMonths
                (target as AntiZappingChildProfileCell).apply {
                    this.profile = profile
                    avatarView.setImageResource(profile.avatar.resource)
                    nameView.text = profile.name
                    // An age under 12 months is shown in months. From 12 on, whole years come from
                    // integer division; for example, 30 months gives 30 / 12 = 2, and that 2 is
                    // both the plural quantity and the format argument.
                    statusView.text = if (monthsOld < 12) {
                        resources.getString(R.string.age_in_months, monthsOld)
                    }
                    else {
                        val countPlural = Integer.valueOf(monthsOld / 12)
                        resources.getQuantityString(R.plurals.age_in_years, countPlural, countPlural)
                    }
                    // AntiZapping ordinals 0 to 4 map one-to-one to spinner positions, so the
                    // spinner entries must stay in the enum's order. Any higher ordinal throws
                    // NoMatchingContentTypeException.
                    modeSpinner.setSelection(
                            when (profile.antiZapping.ordinal) {
                                0 -> 0
                                1 -> 1
                                2 -> 2
                                3 -> 3
                                4 -> 4
                                else -> throw NoMatchingContentTypeException(0)
                            }
                    )
                }
            }
            6 -> {
                // The timer cell receives the full ChildProfileWithTimerState and does its own
                // binding.
                val timerState = (source as DelegateViewHolder<*>).item as ChildProfileWithTimerState
                (target as TimerChildProfileCell).setProfile(timerState)
            }
            7 -> {
                val profileWithAge = (source as DelegateViewHolder<*>).item as ChildProfileWithAge
                val profile = profileWithAge.profile
                val monthsOld = profileWithAge.ageInMonths
                // Same header as kind 5; a switch fed by contentAgeRating7Available takes the
                // place of the spinner.
                val cell = target as ContentAgeRatingChildProfileCell
                cell.apply {
                    this.profile = profile
                    avatarView.setImageResource(profile.avatar.resource)
                    nameView.text = profile.name
                    detailView.text = if (monthsOld < 12) {
                        resources.getString(R.string.age_in_months, monthsOld)
                    }
                    else {
                        val countPlural = Integer.valueOf(monthsOld / 12)
                        resources.getQuantityString(R.plurals.age_in_years, countPlural, countPlural)
                    }
                    ratingSwitch.isChecked = profile.contentAgeRating7Available
                }
            }
            8 -> {
                val profileWithAge = (source as DelegateViewHolder<*>).item as ChildProfileWithAge
                val profile = profileWithAge.profile
                val monthsOld = profileWithAge.ageInMonths
                (target as ChooseNavigationTypeChildProfileCell).apply {
                    model = profile
                    iconView.setImageResource(profile.avatar.resource)
                    title.text = profile.name
                    subtitle.text = if (monthsOld < 12) {
                        resources.getString(R.string.age_in_months, monthsOld)
                    }
                    else {
                        val countPlural = Integer.valueOf(monthsOld / 12)
                        resources.getQuantityString(R.plurals.age_in_years, countPlural, countPlural)
                    }
                    toggle.isChecked = profile.navigationAgeRating7Available
                }
            }
            9 -> {
                val profileWithAge = (source as DelegateViewHolder<*>).item as ChildProfileWithAge
                val profile = profileWithAge.profile
                val monthsOld = profileWithAge.ageInMonths
                // The night-mode cell gets the shared header, an enable toggle, start and end
                // rows, and one NightModeCellView per day from dayViews.
                val cell = (target as NightModeChildProfileCell)
                cell.apply {
                    childProfile = profile
                    iconView.setImageResource(profile.avatar.resource)
                    title.text = profile.name
                    subtitle.text = if (monthsOld < 12) {
                        resources.getString(R.string.age_in_months, monthsOld)
                    }
                    else {
                        val countPlural = Integer.valueOf(monthsOld / 12)
                        resources.getQuantityString(R.plurals.age_in_years, countPlural, countPlural)
                    }
                    val nightModeEnabled = profile.nightModeEnabled
                    toggle.isChecked = nightModeEnabled
                    // The start row is visible only while night mode is enabled, whatever the
                    // config ordinal is.
                    startRow.visibility = if (nightModeEnabled) {
                        View.VISIBLE
                    }
                    else {
                        View.GONE
                    }
                    val nightModeConfig = profile.nightModeConfig
                    // When enabled, exactly one of daysContainer (ordinal 1) and endRow
                    // (ordinal 0) is visible. When disabled, both are gone.
                    daysContainer.visibility = if (nightModeEnabled) {
                        when (nightModeConfig.ordinal) {
                            0 -> View.GONE
                            1 -> View.VISIBLE
                            else -> throw NoMatchingContentTypeException(0)
                        }
                    }
                    else {
                        View.GONE
                    }
                    endRow.visibility = if (nightModeEnabled) {
                        when (nightModeConfig.ordinal) {
                            0 -> View.VISIBLE
                            1 -> View.GONE
                            else -> throw NoMatchingContentTypeException(0)
                        }
                    }
                    else {
                        View.GONE
                    }
                    // The start and end texts always come from nightModeConfigAllDays, even when
                    // the daily mode is selected. The per-day times below come from
                    // nightModeConfigDaily.
                    val config = profile.nightModeConfigAllDays
                    startTimeText.text = NightModeChildProfileCell.formatTime(config.fromHour, config.fromMin)
                    endTimeText.text = NightModeChildProfileCell.formatTime(config.toHour, config.toMin)
                    // Ordinal 0 makes the hour text active with the edit icon and the minute text
                    // inactive with no icon; ordinal 1 swaps them. Both views are set every time
                    // so a recycled cell keeps no old style, and any other ordinal throws.
                    when (nightModeConfig.ordinal) {
                        0 -> {
                            endHourText.setTextColor(ContextCompat.getColor(context, R.color.night_mode_time_active))
                            endHourText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.ic_edit_time,
                                    0
                            )
                            endMinuteText.setTextColor(ContextCompat.getColor(context, R.color.night_mode_time_inactive))
                            endMinuteText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                        }
                        1 -> {
                            endMinuteText.setTextColor(ContextCompat.getColor(context, R.color.night_mode_time_active))
                            endMinuteText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.ic_edit_time,
                                    0
                            )
                            endHourText.setTextColor(ContextCompat.getColor(context, R.color.night_mode_time_inactive))
                            endHourText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                        }
                        else -> throw NoMatchingContentTypeException(0)
                    }
                    // Each key of dayViews is turned into a config key with toConfigKey to look up
                    // its daily settings. Map.getValue throws NoSuchElementException if that day
                    // has no entry. childProfile is the profile assigned above.
                    for (viewDay in dayViews.keys as Set<NightModeTimeEditionDay>) {
                        val day = viewDay.toConfigKey()
                        val nightModeDay = childProfile.nightModeConfigDaily.getValue(day)
                        val dayCell = dayViews.getValue(viewDay) as NightModeCellView
                        // Ordinal 0 throws IllegalStateException, so dayViews must not hold it as
                        // a key. Ordinals 1 to 7 map to Monday through Sunday.
                        val dayNameResId = when (viewDay.ordinal) {
                            0 -> throw IllegalStateException("NightModeTimeEditionDay not managed here")
                            1 -> R.string.day_monday
                            2 -> R.string.day_tuesday
                            3 -> R.string.day_wednesday
                            4 -> R.string.day_thursday
                            5 -> R.string.day_friday
                            6 -> R.string.day_saturday
                            7 -> R.string.day_sunday
                            else -> throw NoMatchingContentTypeException(0)
                        }
                        dayCell.textView.text = dayCell.resources.getString(dayNameResId)
                        dayCell.checkBox.isChecked = nightModeDay.enabled
                        // textView3 shows the day's from time and textView2 its to time, both
                        // formatted by NightModeCellView.formatTime.
                        dayCell.textView3.text = NightModeCellView.formatTime(nightModeDay.fromHour, nightModeDay.fromMin)
                        dayCell.textView2.text = NightModeCellView.formatTime(nightModeDay.toHour, nightModeDay.toMin)
                        // dayCell.view is GONE for an enabled day and VISIBLE for a disabled one,
                        // the opposite of the checkbox.
                        dayCell.view.visibility = if (nightModeDay.enabled) {
                            View.GONE
                        }
                        else {
                            View.VISIBLE
                        }
                        // Listeners are replaced on every bind, so each one holds the current cell
                        // and day. The time listeners also hold the nightModeDay read above, and
                        // their last argument is 0 for textView3 and 1 for textView2.
                        dayCell.checkBox.setOnCheckedChangeListener(NightModeDayCheckedListener(
                                dayCell,
                                viewDay
                        ))
                        dayCell.textView3.setOnClickListener(NightModeTimeClickListener(
                                dayCell,
                                nightModeDay,
                                viewDay,
                                0
                        ))
                        dayCell.textView2.setOnClickListener(NightModeTimeClickListener(
                                dayCell,
                                nightModeDay,
                                viewDay,
                                1
                        ))
                    }
                }
            }
            10 -> {
                val profileWithAge = (source as DelegateViewHolder<*>).item as ChildProfileWithAge
                val profile = profileWithAge.profile
                val monthsOld = profileWithAge.ageInMonths
                (target as SeekBarOptionChildProfileCell).apply {
                    model = profile
                    iconView.setImageResource(profile.avatar.resource)
                    title.text = profile.name
                    subtitle.text = if (monthsOld < 12) {
                        resources.getString(R.string.age_in_months, monthsOld)
                    }
                    else {
                        val countPlural = Integer.valueOf(monthsOld / 12)
                        resources.getQuantityString(R.plurals.age_in_years, countPlural, countPlural)
                    }
                    toggle.isChecked = profile.seekBarEnabled
                }
            }
            // Ignores p1. ErrorPayload.value is passed straight to the ErrorConsumer target.
            11 -> {
                (target as ErrorConsumer).consume((source as ErrorPayload).value)
            }
            else -> {
                // Same shape as kind 1, with a TipsCellView item view, a ListenerProxy around the
                // TipsFragment target with 15, and a SearchAdapter source bound with the constant
                // 13.
                val viewHolder = p1 as DelegateViewHolder<*>
                val tipsView = viewHolder.itemView as TipsCellView
                tipsView.setListener(ListenerProxy(target as TipVideoRef, 15))
                viewHolder.bind(ItemBindingLambda(source as SearchAdapter, viewHolder, tipsView, 13))
            }
        }
    }
}
