/*
 * A zero-argument factory that builds one of three account services from AppGraph dependencies,
 * chosen by kind. Each invoke creates a new instance, so callers that want a single shared
 * instance must cache the result. Kinds 1 and 2 each get their own single-thread executor and
 * their own private preferences file.
 */
package app.shopify

import android.content.Context
import app.addon.MultiTypeDelegate
import app.shopify.account.EllaRioApi
import app.shopify.account.ShopifyAuthenticationManager
import app.shopify.account.ShopifyCustomerRepository
import app.ellario.ShopifyLoginManager
import java.util.concurrent.Executors

class ServiceFactory(private val dependencies: AppGraph, private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            // Kind 0 reads authManager from the static AppGraph.graph, not from dependencies.
            0 -> ShopifyLoginManager(
                dependencies.context, MultiTypeDelegate(dependencies.okHttpClient),
                dependencies.firebaseAuth, AppGraph.graph.authManager.value
            )

            1 -> ShopifyAuthenticationManager(
                EllaRioApi(dependencies.okHttpClient),
                dependencies.context.getSharedPreferences(
                    "shopify_authentication_storage", Context.MODE_PRIVATE
                ), Executors.newSingleThreadExecutor()
            )

            else -> ShopifyCustomerRepository(
                dependencies.okHttpClient,
                dependencies.context.getSharedPreferences(
                    "shopify_purchase_storage", Context.MODE_PRIVATE
                ),
                dependencies.authManager.value, Executors.newSingleThreadExecutor()
            )
        }
    }
}
