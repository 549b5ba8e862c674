package childselection

/**
 * Host of the child selection dialog.
 */
interface ChildSelectionCallback
