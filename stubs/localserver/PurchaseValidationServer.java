// Stand-in for the purchase validation server of the billing kit (POST /validate/standalone/purchase,
// com.ralvalor.sdk.billingkit.ServerPurchaseValidator): for each purchase sent ({"in_apps": [{"sku",
// "purchase_token", ...}]}) it answers {"sku", "purchase_token", "is_active"}, active only when the Play
// Billing stand-in (BillingTestHook) holds that purchase. Served on ContentServer's HttpServer.
package localserver;

import com.android.billingclient.api.BillingTestHook;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PurchaseValidationServer {
    private PurchaseValidationServer() {
    }

    static void register(HttpServer server) {
        server.createContext("/validate/standalone/purchase", PurchaseValidationServer::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            int code = 200;
            String body;
            try {
                JSONArray inApps = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                        .getJSONArray("in_apps");
                JSONArray answer = new JSONArray();
                for (int i = 0; i < inApps.length(); i++) {
                    JSONObject inApp = inApps.getJSONObject(i);
                    String sku = inApp.getString("sku");
                    String token = inApp.getString("purchase_token");
                    answer.put(new JSONObject().put("sku", sku).put("purchase_token", token)
                            .put("is_active", BillingTestHook.holds(sku, token)));
                }
                body = answer.toString();
            } catch (JSONException e) {
                code = 400;
                body = "{}";
            }
            ContentServer.send(exchange, code, "application/json", body.getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }
}
