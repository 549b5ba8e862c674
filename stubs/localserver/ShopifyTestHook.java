// Test hook of the sign-in stand-in (SignInServer): the Shopify store's products, and its customers'
// orders and subscription contracts. Not part of any real service.
package localserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The only way to give the store a product, an order or a contract: only tests call it. Without it a
 * customer has no orders and no subscription contracts, and the store sells no product.
 */
public final class ShopifyTestHook {
    private static final Map<String, JSONObject> products = new HashMap<>();
    private static final Map<String, List<JSONObject>> orders = new HashMap<>();
    private static final Map<String, List<JSONObject>> contracts = new HashMap<>();

    private ShopifyTestHook() {
    }

    /** A product of the store; productType is SUBSCRIPTION, LIMITED_TIME_PASS or FULL_ACCESS. */
    public static synchronized void addProduct(String id, String title, String productType) throws Exception {
        products.put(id, new JSONObject().put("id", id).put("title", title).put("productType", productType));
    }

    /** An order of the customer with this e-mail: one line item of productId, or none when null. */
    public static synchronized void addOrder(String email, String orderId, String financialStatus, String productId) throws Exception {
        JSONArray lineItems = new JSONArray();
        if (productId != null) {
            lineItems.put(new JSONObject().put("node", new JSONObject()
                    .put("title", products.get(productId).getString("title")).put("productId", productId)));
        }
        orders.computeIfAbsent(email, key -> new ArrayList<>()).add(new JSONObject()
                .put("id", orderId).put("cancelReason", JSONObject.NULL).put("financialStatus", financialStatus)
                .put("lineItems", new JSONObject().put("edges", lineItems))
                .put("metafields", new JSONArray().put(JSONObject.NULL)));
    }

    /** A subscription contract of the customer with this e-mail, started by the order originOrderId. */
    public static synchronized void addSubscriptionContract(String email, String contractId, String status, String originOrderId) throws Exception {
        contracts.computeIfAbsent(email, key -> new ArrayList<>()).add(new JSONObject()
                .put("id", contractId).put("status", status).put("originOrder", new JSONObject().put("id", originOrderId)));
    }

    static synchronized JSONObject product(String id) {
        return products.get(id);
    }

    static synchronized List<JSONObject> orders(String email) {
        return new ArrayList<>(orders.getOrDefault(email, new ArrayList<>()));
    }

    static synchronized List<JSONObject> contracts(String email) {
        return new ArrayList<>(contracts.getOrDefault(email, new ArrayList<>()));
    }
}
