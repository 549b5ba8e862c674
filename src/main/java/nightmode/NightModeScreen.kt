package nightmode

/**
 * The screen listing the child profiles with their night mode settings.
 */
interface NightModeScreen
