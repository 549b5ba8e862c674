package app.parentzone.library

/**
 * Marker row of the library list where an "unlock content" cell is shown.
 */
object UnlockContentItem
