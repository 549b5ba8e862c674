/*
 * Runs one step on the given activity when invoked, chosen by kind. Only kind 20 acts, by popping
 * episodeSelectionScreenHolder, and every other kind does nothing.
 */
package app.auth

import com.zalnomex.proto.project.a.child_zone.early_childhood_zone.EarlyChildhoodZoneActivity

/**
 * A step run on the early childhood zone; kind 20 leaves the episode selection screen, which has
 * nothing left to show.
 */
class ActivityAction(private val activity: EarlyChildhoodZoneActivity, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            20 -> activity.popScreen(activity.episodeSelectionScreenHolder)
        }
    }
}
