package app.addon

/**
 * Link from a presenter back to the screen it drives; [activity] is that screen's activity.
 */
class AddOnManager(val activity: Any)
