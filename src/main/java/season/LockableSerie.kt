/*
 * Pairs series metadata with a locked flag that defaults to unlocked.
 */
package season

import app.series.SerieMetadata

data class LockableSerie(val metadata: SerieMetadata, val isLocked: Boolean = false) : Lockable
