package app.action;

import app.analytics2.ActionResolution;

/**
 * Resolves an action by its name.
 */
public interface ActionResolver {
    /**
     * This is the single abstract method, so a lambda or method reference can implement it.
     */
    ActionResolution resolve(String actionName);

    /**
     * The price data of a store product, by its SKU.
     */
    default ActionResolution resolveProduct(String sku) {
        return resolve(sku);
    }
}
