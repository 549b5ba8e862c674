/*
 * Holds the SKU to buy and the consume flag; both are fixed at construction and passed through
 * without validation.
 */
package app.action;

import app.inapp.event.ActionCandidate;
import filter.ActionFilter;

import java.util.List;

/**
 * Buys the product of the given SKU.
 */
public final class PurchaseProductAction extends ActionCandidate {

    private final String sku;
    private final boolean consumeDirectly;

    /**
     * The id, next candidates and filter go to ActionCandidate unchanged.
     */
    public PurchaseProductAction(int id, String sku, boolean consumeDirectly, List nextActionCandidates, ActionFilter actionFilter) {
        super(id, nextActionCandidates, actionFilter);
        this.sku = sku;
        this.consumeDirectly = consumeDirectly;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Whether the purchase is consumed right after it succeeds.
     */
    public boolean isConsumeDirectly() {
        return consumeDirectly;
    }
}
