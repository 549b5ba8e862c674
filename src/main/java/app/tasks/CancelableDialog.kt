package app.tasks

/**
 * A dialog that a click can cancel, as a [android.content.DialogInterface] does.
 */
typealias CancelableDialog = android.content.DialogInterface
