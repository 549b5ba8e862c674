package app.home

/**
 * A middle childhood home section ready for display: its items are LockableSerie or
 * LockableSeason, all of one kind.
 */
data class LockableHomeSection(val id: String, val title: String, val content: List<Any>)
