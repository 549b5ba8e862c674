/*
 * Describes each settings row with resource ids for its title, optional subtitle, optional leading
 * icon, icon background colour and trailing icon. Only ANTI_ZAPPING, CHILD_TIMER, STORAGE,
 * NIGHT_MODE and RATE_APP set iconRes, and only SEEK_BAR and NIGHT_MODE set subtitleRes. The
 * declaration order fixes each row's ordinal.
 */
package app.parentzone.garvenex

import com.zalnomex.proto.project.a.R

/**
 * One row of the settings list: its labels, its leading icon on a coloured background and its
 * trailing icon.
 */
enum class SettingRowModel(
    val titleRes: Int,
    val subtitleRes: Int?,
    val iconRes: Int?,
    val iconBackgroundColorRes: Int,
    val trailingIconRes: Int
) {
    /**
     * Every row, starting with this one, uses ic_chevron_stopped_timer as its trailing icon.
     */
    ANTI_ZAPPING(R.string.anti_zapping_details_title, null, R.drawable.ic_anti_zapping, R.color.theme_anti_zapping, R.drawable.ic_chevron_stopped_timer),
    CHILD_TIMER(R.string.child_timer_details_title, null, R.drawable.ic_timer, R.color.theme_child_timer, R.drawable.ic_chevron_stopped_timer),
    /**
     * The only row that has a subtitle but no leading icon; it still sets an icon background
     * colour.
     */
    SEEK_BAR(R.string.settings_row_seek_bar, R.string.sboA_seekBarPromptText, null, R.color.global_primary, R.drawable.ic_chevron_stopped_timer),
    NAVIGATION(R.string.settings_row_navigation, null, null, R.color.global_primary, R.drawable.ic_chevron_stopped_timer),
    CONTENT_AGE_RATING(R.string.settings_row_content_age_rating, null, null, R.color.global_primary, R.drawable.ic_chevron_stopped_timer),
    STORAGE(R.string.storage_seasons_title, null, R.drawable.ic_book_download, R.color.theme_airplane_mode, R.drawable.ic_chevron_stopped_timer),
    NIGHT_MODE(R.string.night_mode_details_title, R.string.nmA_nightModePromptText, R.drawable.ic_night_mode, R.color.theme_night_mode, R.drawable.ic_chevron_stopped_timer),
    AUTHENTICATION_INFO(R.string.settings_row_account, null, null, R.color.global_primary, R.drawable.ic_chevron_stopped_timer),
    SHARE_APP(R.string.settings_row_share, null, null, R.color.global_primary, R.drawable.ic_chevron_stopped_timer),
    RATE_APP(R.string.settings_row_rate, null, R.drawable.ic_heart, R.color.red_main, R.drawable.ic_chevron_stopped_timer),
    ABOUT_CONFIDENTIALITY(R.string.settings_row_privacy, null, null, R.color.global_primary, R.drawable.ic_chevron_stopped_timer)
}
