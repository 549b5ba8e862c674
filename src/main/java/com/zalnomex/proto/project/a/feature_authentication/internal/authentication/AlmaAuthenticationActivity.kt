/*
 * Hosts a web-based sign-in page: onCreate reads a URL, a required code verifier and an optional
 * email from the launching intent, then loads the URL in a JavaScript-enabled WebView driven by
 * AuthWebViewClient. Backing out reports a failed sign-in to the shared login manager.
 */
package com.zalnomex.proto.project.a.feature_authentication.internal.authentication

import com.zalnomex.proto.project.a.R
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import app.shopify.AppGraph
import webauth.AuthWebViewClient

class AlmaAuthenticationActivity : AppCompatActivity() {

  private var email: String? = null
  lateinit var codeVerifier: String

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_alma_authentication)

    // Missing extras, URL or code verifier make error() throw IllegalStateException, so the
    // activity fails at once; only the email may be absent and then stays null.
    val extras = intent.extras ?: error(
      "You must start \"AlmaAuthenticationActivity\" by calling \"startActivity(Context, String)\""
    )
    val url = extras.getString(EXTRA_URL)
      ?: error("No \"EXTRA_URL\" has been passed in extras")
    codeVerifier = extras.getString(EXTRA_CODE_VERIFIER)
      ?: error("No \"EXTRA_CODE_VERIFIER\" has been passed in extras")
    email = extras.getString(EXTRA_EMAIL)

    findViewById<WebView>(R.id.web_view).apply {
      webViewClient = AuthWebViewClient(this@AlmaAuthenticationActivity, 1)
      settings.javaScriptEnabled = true
      loadUrl(url)
    }
  }

  override fun onBackPressed() {
    super.onBackPressed()
    // Runs after the default back handling and re-dispatches the manager's current session with
    // signInFailed set.
    AppGraph.graph.shopifyLoginManager.let { manager ->
      manager.dispatchSession(manager.currentSession, signInFailed = true)
    }
  }

  private companion object {

    const val EXTRA_URL = "url"
    const val EXTRA_CODE_VERIFIER = "codeVerifier"
    const val EXTRA_EMAIL = "email"

    const val DEFAULT_ZERO = 0
  }
}
