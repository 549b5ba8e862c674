/*
 * Action candidate naming a billing SKU with fallback price text, subscription duration and
 * free-trial days; the last two may be null.
 */
package app.action

import app.inapp.event.ActionCandidate
import filter.ActionFilter

internal class InjectBillingTextAction2(
    priority: Int,
    val sku: String,
    val defaultPriceWithCurrency: String,
    val defaultSubscriptionDuration: String?,
    val defaultSubscriptionFreeTrialPeriodInDays: Int?,
    nextActionCandidates: List<ActionCandidate>,
    actionFilter: ActionFilter
) : ActionCandidate(priority, nextActionCandidates, actionFilter) {

    /**
     * Prints the SKU and the default values only, not priority, filter or follow-up candidates.
     */
    override fun toString(): String {
        return "InjectBillingTextAction(sku='$sku', defaultPriceWithCurrency='$defaultPriceWithCurrency', " +
            "defaultSubscriptionDuration=$defaultSubscriptionDuration, " +
            "defaultSubscriptionFreeTrialPeriodInDays=$defaultSubscriptionFreeTrialPeriodInDays)"
    }
}
