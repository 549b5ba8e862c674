/*
 * Robolectric tests of sign-in from SignInActivity through the web login page that
 * AlmaAuthenticationActivity opens. openLoginPage installs a WebView package, taps "Get started",
 * waits for the authentication activity to be started and builds it from that intent. The test
 * then acts in place of the page: it asks the server directly for the redirect that carries a code
 * and passes it to the web view client with follow. A code the server issued signs the user into
 * FirebaseAuth and the login manager and opens ZoneSelectionActivity; a code it did not issue
 * leaves both signed out and the loader hidden.
 */
package com.zalnomex.proto.project.a.sign_in

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.shopify.AppGraph
import com.google.firebase.auth.FirebaseAuth
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.feature_authentication.internal.authentication.AlmaAuthenticationActivity
import com.zalnomex.proto.project.a.zone_selection.ZoneSelectionActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView
import testsupport.AppTest

/** Sign-in from the welcome screen through the OAuth page of the sign-in stand-in. */
class SignInActivityTest : AppTest() {

    /**
     * A request holding the fields shouldOverrideUrlLoading reads: a main-frame GET redirect to
     * the given URL, made without a user gesture and with no headers.
     */
    private class Redirect(private val url: Uri) : WebResourceRequest {
        override fun getUrl() = url
        override fun isForMainFrame() = true
        override fun isRedirect() = true
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /** Taps "Get started" and opens the login page the first OAuth step answers: its web view. */
    private fun openLoginPage(signIn: SignInActivity): Pair<AlmaAuthenticationActivity, WebView> {
        // The device's WebView, installed and enabled.
        val webViewPackage = PackageInfo().apply {
            packageName = "com.android.webview"
            applicationInfo = ApplicationInfo().apply { packageName = "com.android.webview" }
        }
        // Installs the package in Robolectric's package manager, so the system sees a WebView
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(webViewPackage)
        ShadowWebView.setCurrentWebViewPackage(webViewPackage)
        signIn.findViewById<View>(R.id.get_started).performClick()
        val application = shadowOf(RuntimeEnvironment.getApplication())
        var intent: android.content.Intent? = null
        // nextStartedActivity removes the intent from the queue, so the wait keeps the one it gets
        // instead of asking a second time.
        waitFor { application.nextStartedActivity?.also { intent = it } != null }
        assertEquals(AlmaAuthenticationActivity::class.java.name, intent!!.component!!.className)
        // The login page is built from the intent SignInActivity started, so it gets that intent's
        // extras.
        val page = Robolectric.buildActivity(AlmaAuthenticationActivity::class.java, intent).setup().get()
        return page to page.findViewById(R.id.web_view)
    }

    private fun follow(webView: WebView, url: String) =
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, Redirect(Uri.parse(url)))

    @Test
    fun theLoginPageCodeSignsTheUserInAndTheLauncherFollows() {
        // use closes the controller when the block ends, even when an assertion fails.
        Robolectric.buildActivity(SignInActivity::class.java).setup().use { controller ->
            val signIn = controller.get()
            val (page, webView) = openLoginPage(signIn)
            // The user gives the page an e-mail; it redirects with a code.
            val email = "reader-${System.nanoTime()}@example.com"
            // Redirects are not followed, so the response itself is kept and its Location header,
            // with the code in it, can be read.
            val client = OkHttpClient.Builder().followRedirects(false).build()
            // The email is added as one more query parameter to the URL the web view last loaded,
            // which is the login page.
            val redirect = client.newCall(Request.Builder().url(shadowOf(webView).lastLoadedUrl + "&email=" + email).build())
                .execute().use { it.header("Location")!! }

            // The client must handle the redirect itself, and the login page then finishes.
            assertTrue(follow(webView, redirect))
            assertTrue(page.isFinishing)
            waitFor { shadowOf(signIn).nextStartedActivity?.component?.className == ZoneSelectionActivity::class.java.name }
            val manager = AppGraph.graph.shopifyLoginManager
            assertEquals(email, manager.currentSession!!.email)
            // The session id is the uid of the FirebaseAuth user now signed in.
            assertEquals(FirebaseAuth.getInstance().currentUser!!.uid, manager.currentSession!!.id)
            // Checks the customer email held by ellaRio.
            assertEquals(email, manager.ellaRio.customer!!.email)
            assertTrue(signIn.isFinishing)
        }
    }

    @Test
    fun aCodeTheServerDidNotIssueIsRefused() {
        Robolectric.buildActivity(SignInActivity::class.java).setup().use { controller ->
            val signIn = controller.get()
            val (_, webView) = openLoginPage(signIn)
            // The loader stays visible while the login page is open.
            assertEquals(View.VISIBLE, signIn.findViewById<View>(R.id.loader).visibility)

            // The callback URL is built from the part of the loaded URL before "authorize": with a
            // base B, the result is B + "callback?code=made-up".
            follow(webView, shadowOf(webView).lastLoadedUrl.substringBefore("authorize") + "callback?code=made-up")

            waitFor { signIn.findViewById<View>(R.id.loader).visibility == View.GONE }
            assertNull(FirebaseAuth.getInstance().currentUser)
            // No access token may be stored under the token's preference key when the code is
            // refused.
            assertNull(AppGraph.graph.shopifyLoginManager.ellaRio.sharedPreferences.getString("preference.key.shopify_access_token", null))
        }
    }
}
