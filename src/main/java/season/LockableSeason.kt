/*
 * Pairs a season's metadata with a flag telling whether it is locked.
 */
package season

data class LockableSeason(val metadata: SeasonMetadata, val isLocked: Boolean) : Lockable
