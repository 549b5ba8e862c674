package settings

import java.io.File

/**
 * Where cached settings are kept: the folder holding the settings file.
 */
class SettingsSource(val folder: File)
