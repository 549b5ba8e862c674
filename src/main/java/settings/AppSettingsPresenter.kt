/*
 * Pairs the settings manager with a callback that must be assigned before use.
 */
package settings

import app.addon.AddOnManager

class AppSettingsPresenter(val appSettingsManager: AppSettingsManager) {
    lateinit var callback: AddOnManager
}
