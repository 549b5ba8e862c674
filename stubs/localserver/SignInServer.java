// Stand-in for the sign-in services, on the content server's port (the code's URLs keep their paths,
// app.server.ServerUrl points their hosts here):
//  - the OAuth functions (auth-functions.example): POST /step1 answers the authorization page URL for
//    the e-mail sent and a code verifier; the page (GET /step1/authorize) asks for the e-mail when it
//    has none, then issues a code and redirects to /step1/callback?code=...; POST /step2 exchanges a
//    code it issued, with its verifier, for a Shopify OAuth token, a customer account API token and a
//    Firebase custom token whose "uid" the Firebase Auth stand-in reads;
//  - Shopify's token endpoint (POST /YOUR_SHOP_ID/auth/oauth/token): an OAuth token refreshed with a
//    refresh token it issued, and an OAuth access token it issued exchanged for a customer token;
//  - Shopify's customer account GraphQL API (POST /SHOP_ID/account/customer/api/2024-04/graphql): the
//    customer of a live customer token it issued, and the storefront API
//    (POST /api/2024-04/graphql.json): a product of the store.
// A code or token it did not issue, or that has expired, is refused. Customers have no orders,
// contracts or products unless a test's own call adds them (ShopifyTestHook).
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInServer {
    static final long LIFETIME_SECONDS = 3600;

    /** What a code or token was issued for: the customer's e-mail, and a verifier or an expiry. */
    private static final class Grant {
        final String email;
        final String verifier;
        final long expiresAt;

        Grant(String email, String verifier, long expiresAt) {
            this.email = email;
            this.verifier = verifier;
            this.expiresAt = expiresAt;
        }
    }

    private final Map<String, Grant> authorizations = new HashMap<>();
    private final Map<String, Grant> codes = new HashMap<>();
    private final Map<String, Grant> accessTokens = new HashMap<>();
    private final Map<String, Grant> refreshTokens = new HashMap<>();
    private final Map<String, Grant> customerTokens = new HashMap<>();

    public SignInServer(HttpServer server) {
        server.createContext("/step1", exchange -> answer(exchange, this::stepOne));
        server.createContext("/step2", exchange -> answer(exchange, this::stepTwo));
        server.createContext("/YOUR_SHOP_ID/auth/oauth/token", exchange -> answer(exchange, this::token));
        server.createContext("/SHOP_ID/account/customer/api/2024-04/graphql", exchange -> answer(exchange, this::customer));
        server.createContext("/api/2024-04/graphql.json", exchange -> answer(exchange, this::product));
    }

    private interface Handler {
        /** The JSON answer, or null when the request is refused. */
        JSONObject handle(HttpExchange exchange, String body) throws Exception;
    }

    private synchronized void answer(HttpExchange exchange, Handler handler) throws IOException {
        try {
            String body = new String(ContentServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            JSONObject answer = handler.handle(exchange, body);
            if (exchange.getResponseCode() != -1) return;
            if (answer == null) answer = new JSONObject().put("errors", new JSONArray().put("refused"));
            ContentServer.send(exchange, answer.has("errors") ? 400 : 200, "application/json",
                    answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            ContentServer.send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JSONObject stepOne(HttpExchange exchange, String body) throws Exception {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/step1/";
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        if (path.equals("/step1")) {
            String id = UUID.randomUUID().toString();
            String verifier = UUID.randomUUID().toString();
            authorizations.put(id, new Grant(new JSONObject(body).optString("email", null), verifier, 0));
            return new JSONObject().put("url", base + "authorize?request=" + id).put("code_verifier", verifier);
        }
        if (path.equals("/step1/callback")) {
            return query.containsKey("code") ? new JSONObject() : null;
        }
        Grant authorization = authorizations.get(query.get("request"));
        if (!path.equals("/step1/authorize") || authorization == null) return null;
        String email = query.getOrDefault("email", authorization.email);
        if (email == null) {
            byte[] page = ("<form action=\"authorize\"><input type=\"hidden\" name=\"request\" value=\""
                    + query.get("request") + "\"><input type=\"email\" name=\"email\"><button>Sign in</button></form>")
                    .getBytes(StandardCharsets.UTF_8);
            ContentServer.send(exchange, 200, "text/html", page);
            return null;
        }
        authorizations.remove(query.get("request"));
        String code = UUID.randomUUID().toString();
        codes.put(code, new Grant(email, authorization.verifier, 0));
        exchange.getResponseHeaders().set("Location", base + "callback?code=" + code);
        exchange.sendResponseHeaders(302, -1);
        return null;
    }

    private JSONObject stepTwo(HttpExchange exchange, String body) throws Exception {
        JSONObject request = new JSONObject(body);
        Grant grant = codes.remove(request.getString("code"));
        if (grant == null || !grant.verifier.equals(request.getString("code_verifier"))) return null;
        String uid = "shopify-" + Integer.toHexString(grant.email.hashCode());
        String claims = new JSONObject().put("uid", uid).put("claims", new JSONObject().put("email", grant.email)).toString();
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        String customToken = base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".";
        return new JSONObject()
                .put("shopify_access_token", oauthToken(grant.email))
                .put("customer_account_api_access_token", issue(customerTokens, grant.email))
                .put("shopify_user_id", customerId(grant.email))
                .put("firebase_custom_token", customToken);
    }

    private JSONObject token(HttpExchange exchange, String body) throws Exception {
        Map<String, String> form = form(body);
        if ("refresh_token".equals(form.get("grant_type"))) {
            Grant grant = refreshTokens.remove(form.get("refresh_token"));
            return grant == null ? null : oauthToken(grant.email);
        }
        Grant grant = live(accessTokens, form.get("subject_token"));
        return grant == null ? null : issue(customerTokens, grant.email);
    }

    private JSONObject customer(HttpExchange exchange, String body) throws Exception {
        Grant grant = live(customerTokens, exchange.getRequestHeaders().getFirst("Authorization"));
        if (grant == null || !new JSONObject(body).getString("query").contains("customer")) return null;
        JSONArray orders = new JSONArray();
        for (JSONObject order : ShopifyTestHook.orders(grant.email)) orders.put(new JSONObject().put("node", order));
        JSONArray contracts = new JSONArray();
        for (JSONObject contract : ShopifyTestHook.contracts(grant.email)) contracts.put(new JSONObject().put("node", contract));
        return new JSONObject().put("data", new JSONObject().put("customer", new JSONObject()
                .put("id", customerId(grant.email))
                .put("emailAddress", new JSONObject().put("emailAddress", grant.email).put("marketingState", "NOT_SUBSCRIBED"))
                .put("orders", new JSONObject().put("edges", orders))
                .put("subscriptionContracts", new JSONObject().put("edges", contracts))));
    }

    private JSONObject product(HttpExchange exchange, String body) throws JSONException {
        JSONObject product = ShopifyTestHook.product(new JSONObject(body).getJSONObject("variables").getString("id"));
        return product == null ? null : new JSONObject().put("data", new JSONObject().put("product", product));
    }

    private JSONObject oauthToken(String email) throws JSONException {
        String refreshToken = UUID.randomUUID().toString();
        refreshTokens.put(refreshToken, new Grant(email, null, 0));
        return issue(accessTokens, email).put("refresh_token", refreshToken);
    }

    private static JSONObject issue(Map<String, Grant> tokens, String email) throws JSONException {
        String token = UUID.randomUUID().toString();
        tokens.put(token, new Grant(email, null, System.currentTimeMillis() + LIFETIME_SECONDS * 1000));
        return new JSONObject().put("access_token", token).put("expires_in", LIFETIME_SECONDS);
    }

    private static Grant live(Map<String, Grant> tokens, String token) {
        Grant grant = token == null ? null : tokens.get(token);
        return grant != null && grant.expiresAt > System.currentTimeMillis() ? grant : null;
    }

    private static String customerId(String email) {
        return "gid://shopify/Customer/" + Integer.toUnsignedString(email.hashCode());
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return values;
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }
}
