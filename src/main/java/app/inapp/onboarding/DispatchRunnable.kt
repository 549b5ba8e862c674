/*
 * Runs one deferred job per instance, and the integer kind picks the branch in run(). The three
 * untyped slots are cast to whatever that branch needs. The branches do these jobs: forward
 * wait-action follow-ups to a page presenter's action executor, refresh and exchange OAuth tokens
 * before fetching the customer, launch a billing flow for one product, report failed purchase
 * acknowledgements to billing managers, log an analytics event, or report pager progress. Each
 * cast assumes the creator filled target, primary and secondary with the types its kind expects; a
 * mismatch throws ClassCastException when run() executes.
 */
package app.inapp.onboarding

import app.action.WaitAction
import app.ui.common.ActionModeAnimListener
import app.analytics3.AnalyticsTracker
import results.ResultHolder
import app.auth.AuthSession
import app.font.request.TaskRunnable
import app.inapp.context.ExecutionContext
import screen.ScreenContainerView
import tasks.Tasks2
import okhttp3.Request.Builder as RequestBuilder
import app.pager3.PagerListener
import app.server.ServerUrl
import okhttp3.FormBody.Builder as ParamsBuilder
import app.shopify.account.ShopifyAuthenticationManager
import app.shopify.account.ShopifyResponseParser
import shopify.billing.AccessToken as CustomerAccessToken
import shopify.billing.OAuthToken
import android.app.Activity
import app.tasks2.TaskRunner
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.PageContainerHorizontalMultiPagesPageView
import com.ralvalor.sdk.billingkit.BillingManager2
import com.ralvalor.sdk.billingkit.ManagerHolder
import java.util.ArrayList

// Runs one of several deferred tasks; kind selects the task, the other three values carry its inputs.
class DispatchRunnable(
    val target: Any?,
    val primary: Any?,
    val secondary: Any?,
    val kind: Int
) : Runnable {

    /**
     * Every kind other than 0, 1, 7, 14, 15 and 19 falls to the else branch, so unlisted values
     * are treated as a pager progress update.
     */
    override fun run() {
        when (this.kind) {
            0 -> {
                val action = this.target as WaitAction
                val pageView = this.primary as PageContainerHorizontalMultiPagesPageView
                val executionContext = this.secondary as ExecutionContext
                // Each candidate runs in list order with the same execution context, and an empty
                // list executes nothing. The presenter is read again on every pass and must be
                // non-null, or !! throws.
                for (candidate in action.nextActionCandidates) {
                    val presenter = pageView.presenter!!
                    presenter.actionExecutor.execute(candidate, executionContext)
                }
            }

            1 -> {
                val action = this.target as WaitAction
                val containerView = this.primary as ScreenContainerView
                val executionContext = this.secondary as ExecutionContext
                // Works like kind 0, but the presenter comes from a screen container view instead
                // of a multi-page page view.
                for (candidate in action.nextActionCandidates) {
                    val presenter = containerView.presenter!!
                    presenter.actionExecutor.execute(candidate, executionContext)
                }
            }

            7 -> {
                // Refreshes expired tokens, then hands out the customer access token if both are valid
                val oauth = this.target as AuthSession
                val needOauthFresh = (oauth.current as OAuthToken).expiresAt < System.currentTimeMillis()
                val customer = this.primary as AuthSession
                val director = this.secondary as ShopifyAuthenticationManager
                // Because of ||, the customer token's expiry is only read when the OAuth token is
                // still valid. Either token being past now triggers both the refresh and the
                // exchange below.
                if (needOauthFresh || (customer.current as CustomerAccessToken).expiresAt < System.currentTimeMillis()) {
                    // The refresh token comes from the manager's stored access token, not from
                    // oauth.current, and it must be non-null.
                    val refreshToken = director.accessToken!!.refreshToken
                    val api = director.shopifyAuthenticationApi
                    val formUrlEncoder = ParamsBuilder()
                    formUrlEncoder.add("grant_type", "refresh_token")
                    formUrlEncoder.add("client_id", "YOUR_CLIENT_ID")
                    formUrlEncoder.add("refresh_token", refreshToken)
                    val oauthBody = formUrlEncoder.build()
                    val httpRequest = RequestBuilder()
                    httpRequest.url(ServerUrl.of("https://shopify.com/YOUR_SHOP_ID/auth/oauth/token"))
                    httpRequest.header("origin", "https://storefront.example")
                    httpRequest.post(oauthBody)
                    val refreshRequest = httpRequest.build()
                    val httpClient = api.okHttpClient
                    // The call runs synchronously through Tasks2.execute, and the parsed result is
                    // cast to a nullable token. Null means the refresh gave no token, so the old
                    // one is kept.
                    val refreshedOAuth = Tasks2.execute(httpClient.newCall(refreshRequest), ShopifyResponseParser(api, 0)) as OAuthToken?
                    val oauthResult = if (refreshedOAuth != null) {
                        director.saveAccessToken(refreshedOAuth)
                        refreshedOAuth
                    } else null

                    if (oauthResult != null) {
                        oauth.current = oauthResult
                    }

                    // Whether or not the refresh worked, the manager's token is set to whatever
                    // oauth.current now holds, so a failed refresh leaves the previous token in
                    // place.
                    val updatedOAuth = oauth.current as OAuthToken?
                    director.accessToken = updatedOAuth

                    val tradeFormEncoder = ParamsBuilder()
                    // Trades the current OAuth access token for a customer access token through
                    // the token-exchange grant, on the same endpoint and with the same client.
                    tradeFormEncoder.add("grant_type", "urn:ietf:params:oauth:grant-type:token-exchange")
                    tradeFormEncoder.add("client_id", "YOUR_CLIENT_ID")
                    tradeFormEncoder.add("audience", "YOUR_AUDIENCE_ID")
                    tradeFormEncoder.add("subject_token", updatedOAuth!!.accessToken)
                    tradeFormEncoder.add("subject_token_type", "urn:ietf:params:oauth:token-type:access_token")
                    tradeFormEncoder.add("scopes", "https://api.customers.com/auth/customer.graphql")
                    val tradeBody = tradeFormEncoder.build()
                    val tradeRequestBuilder = RequestBuilder()
                    tradeRequestBuilder.url(ServerUrl.of("https://shopify.com/YOUR_SHOP_ID/auth/oauth/token"))
                    tradeRequestBuilder.header("origin", "https://storefront.example")
                    tradeRequestBuilder.post(tradeBody)
                    val exchangeTask = httpClient.newCall(tradeRequestBuilder.build())
                    // A null result leaves customer.current unchanged. A returned token is first
                    // saved through the manager and then made current.
                    val tradedCustomer = Tasks2.execute(exchangeTask, ShopifyResponseParser(api, 2)) as CustomerAccessToken?
                    if (tradedCustomer != null) {
                        director.saveAccountApiToken(tradedCustomer)
                    }

                    if (tradedCustomer != null) {
                        customer.current = tradedCustomer
                    }

                    val updatedCustomer = customer.current as CustomerAccessToken?
                }

                // fetchCustomer runs only if both tokens are unexpired at this moment. For
                // example, if the refresh returned null and the old OAuth token expired at 1000
                // while now is 2000, the check fails and no fetch happens.
                if ((oauth.current as OAuthToken).expiresAt >= System.currentTimeMillis() &&
                    (customer.current as CustomerAccessToken).expiresAt >= System.currentTimeMillis()
                ) {
                    director.fetchCustomer((customer.current as CustomerAccessToken).accessToken)
                }
            }

            14 -> {
                // Builds the billing flow parameters for the single requested product and launches the purchase
                val productDetailList = this.target as List<*>
                val size = productDetailList.size
                val request = this.primary as TaskRunner
                val billingManager = request.target as BillingManager2
                // Any list that does not hold exactly one product, or whose product id differs
                // from the requested one, ends in updateRequestStates with 2.
                if (size == 1) {
                    val productDetails = productDetailList[0] as ProductDetails
                    val productId = productDetails.productId
                    // secondary holds the requested product id, which must equal the single
                    // product's id.
                    if ((this.secondary as String) == productId) {
                        val detailsParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails)
                        // An offer token is set only when the product has subscription offers.
                        if (productDetails.subscriptionOfferDetails != null) {
                            detailsParams.setOfferToken(BillingManager2.getOfferToken(productId, productDetails))
                        }
                        val billingParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(arrayListOf(detailsParams.build())).build()
                        // A response code of 0 is the billing library's OK, which returns without
                        // touching request states. Any other code falls through to state 2.
                        if (billingManager.billingClient.client!!.launchBillingFlow(request.first as Activity, billingParams).responseCode == 0) return
                    }
                }
                BillingManager2.updateRequestStates(billingManager, 2)
            }

            15 -> {
                // Reports a failed acknowledgement to every manager, on its own handler thread
                val billingManager = this.target as BillingManager2
                // Code 0 means the acknowledgement succeeded, and nothing is reported.
                val responseCode = (this.primary as BillingResult).responseCode
                if (responseCode != 0) {
                    val purchase = this.secondary as Purchase
                    val sb = StringBuilder()
                    sb.append("Failed to acknowledge purchase responseCode: ")
                    sb.append(responseCode)
                    sb.append(" sku: ")
                    // Only the first product id of the purchase goes into the message. For
                    // example, code 6 gives "Failed to acknowledge purchase responseCode: 6 sku: "
                    // followed by that id.
                    sb.append(purchase.products.get(0))
                    val exception = IllegalStateException(sb.toString())
                    for (holder in billingManager.completedRequests) {
                        val managerHolder = holder as ManagerHolder
                        val billingManagerImpl = managerHolder.manager
                        val handler = billingManagerImpl.mainHandler
                        // When already on the handler's looper thread, the error is delivered
                        // directly and synchronously. From any other thread it is posted as a
                        // TaskRunnable of kind 25, so listeners are still notified on that
                        // handler's thread.
                        if (Thread.currentThread() == handler.getLooper().getThread()) {
                            billingManagerImpl.notifyPurchaseListenersError(exception)
                        } else {
                            handler.post(TaskRunnable(25, billingManagerImpl, exception))
                        }
                    }
                }
            }

            19 -> {
                val tracker = this.target as AnalyticsTracker
                val eventName = this.primary as String
                val source = this.secondary as String
                // Logs the event name together with its source string.
                tracker.log(eventName, source)
            }

            else -> {
                val pagerListener = this.target as ActionModeAnimListener
                val completed = pagerListener.canceled
                val pageView = this.primary as PagerListener
                // While not canceled, the listener's previous attempt count is reported as
                // progress.
                if (!completed) {
                    pageView.callback.onProgress(pagerListener.previousAttempts)
                } else if ((this.secondary as ResultHolder).value != true) {
                    pageView.callback.onProgress(-100)
                } else {
                    pageView.callback.logDownloadEvent()
                }
            }
        }
    }
}
