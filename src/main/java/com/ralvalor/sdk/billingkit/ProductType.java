/*
 * The two product kinds the billing kit distinguishes.
 */
package com.ralvalor.sdk.billingkit;

/**
 * Product kinds the billing kit can be configured for: auto-renewing subscriptions and managed
 * (one-time) products.
 */
public enum ProductType {
    SUBSCRIPTION,
    MANAGED_PRODUCT
}
