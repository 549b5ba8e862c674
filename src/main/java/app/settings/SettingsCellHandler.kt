/*
 * Callback contract with one method; implementers decide what the add-profile tap does.
 */
package app.settings

import com.zalnomex.proto.project.a.parent_zone.settings.AddChildProfileSettingsCell

/**
 * Receives the tap on the add-profile cell of the settings profile list.
 */
interface SettingsCellHandler {
    fun onAddChildProfileClicked(cell: AddChildProfileSettingsCell)
}
