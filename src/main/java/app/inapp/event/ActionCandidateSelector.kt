/*
 * Both methods call keyValues once and test every candidate against that one snapshot, so all
 * candidates in a call see the same values.
 */
package app.inapp.event

/**
 * Picks, among the next action candidates of an action, those whose filter allows them with the
 * key values [keyValues] gives at the time of the call.
 */
class ActionCandidateSelector(private val keyValues: () -> Map<String, Boolean>) {

    /**
     * The first allowed candidate, in list order, or null when none is allowed.
     */
    fun getNextAction(candidates: List<*>): ActionCandidate? {
        val values = keyValues()
        // firstOrNull stops at the first allowed candidate, so the filters after it are not
        // evaluated. Any element that is not an ActionCandidate throws when reached.
        return candidates.firstOrNull { (it as ActionCandidate).actionFilter.isAllowed(values) } as ActionCandidate?
    }

    /**
     * Every allowed candidate, in list order.
     */
    fun getNextActions(candidates: List<*>): List<ActionCandidate> {
        val values = keyValues()
        return candidates.map { it as ActionCandidate }.filter { it.actionFilter.isAllowed(values) }
    }
}
