// Stand-in for the account server of the account kit (https://auth.service.example,
// com.ralvalor.sdk.accountkit.AccountApi): e-mail registration (POST /user/mail/register), e-mail login
// (POST /user/mail/login) and password reset requests (POST /user/mail/reset-password/request). Accounts
// are kept in memory by app key and e-mail; a taken e-mail is refused (409), as are an unknown account or
// a wrong password at login (401) and a reset for an unknown e-mail (404). Served on ContentServer's HttpServer.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONException;
import org.json.JSONObject;

final class AccountServer {
    /** Password and user id of each account, by app key and e-mail. */
    private final Map<String, String[]> accounts = new ConcurrentHashMap<>();

    static void register(HttpServer server) {
        AccountServer accounts = new AccountServer();
        server.createContext("/user/mail/", accounts::handle);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            int code;
            JSONObject answer = new JSONObject();
            try {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String key = request.optString("app_key") + "/" + request.getString("email").trim().toLowerCase();
                String[] account = accounts.get(key);
                switch (exchange.getRequestURI().getPath()) {
                    case "/user/mail/register":
                        account = new String[] {request.getString("password"), UUID.randomUUID().toString()};
                        code = accounts.putIfAbsent(key, account) == null ? 200 : 409;
                        break;
                    case "/user/mail/login":
                        code = account != null && account[0].equals(request.getString("password")) ? 200 : 401;
                        break;
                    case "/user/mail/reset-password/request":
                        code = account != null ? 200 : 404;
                        break;
                    default:
                        code = 404;
                }
                if (code == 200 && !exchange.getRequestURI().getPath().endsWith("/request")) {
                    answer.put("user_instance_id", account[1])
                            .put("refresh_token", UUID.randomUUID().toString())
                            .put("access_token", UUID.randomUUID().toString())
                            .put("access_token_expiration_time", System.currentTimeMillis() + 3_600_000);
                }
            } catch (JSONException e) {
                code = 400;
            }
            ContentServer.send(exchange, code, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }
}
