/*
 * Intercepts login page navigations. Any URL carrying a code query parameter is handed, with the
 * activity's code verifier and this client's kind, to an AuthTask on the login manager's executor,
 * and then the activity finishes.
 */
package webauth

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ellario.AuthTask
import app.shopify.AppGraph
import com.zalnomex.proto.project.a.feature_authentication.internal.authentication.AlmaAuthenticationActivity

/**
 * Watches the login web page; kind 1 catches the redirect that carries the authorization code,
 * hands it with the activity's code verifier to the code exchange and closes the page.
 */
class AuthWebViewClient(val activity: AlmaAuthenticationActivity, val kind: Int) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // URLs without a code return false, so the WebView loads them normally.
        val code = request.url.getQueryParameter("code") ?: return false
        val manager = AppGraph.graph.shopifyLoginManager
        manager.executor.execute(AuthTask(manager, code, activity.codeVerifier, kind))
        activity.finish()
        // Returning true cancels the WebView's load of the redirect.
        return true
    }
}
