/*
 * A local alias for a user type from another package, saving an import.
 */
package app.ellario

typealias ShopifyUser = app.shopify.User
