/*
 * Hands every customer update to the repository's executor as a new TaskRunnable, so
 * onCustomerUpdated returns without waiting for the work.
 */
package app.shopify.account

import app.font.request.TaskRunnable
import shopify.billing.ShopifyCustomer

/**
 * Listener of the authentication manager: each fetched customer has its purchases read again on
 * the repository's executor.
 */
class ShopifyCustomerObserver(private val repository: ShopifyCustomerRepository) {

    fun onCustomerUpdated(customer: ShopifyCustomer) {
        repository.executor.execute(TaskRunnable(8, repository, customer))
    }
}
