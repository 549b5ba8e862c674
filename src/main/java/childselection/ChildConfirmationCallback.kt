package childselection

/**
 * Host of the single child confirmation dialog.
 */
interface ChildConfirmationCallback
