package com.ralvalor.sdk.billingkit

import app.analytics2.LoginProvider
import app.profile.ProviderType

/**
 * Small string and cast helpers shared by the SDK and the app.
 */
object BillingStrings {

    /**
     * The label, the separator and the value joined.
     */
    @JvmStatic
    fun joinLabel(label: String?, separator: String?, value: String?): String = label + separator + value

    /**
     * The text followed by the value.
     */
    @JvmStatic
    fun prefixWithValue(value: Int, text: String): String = text + value

    /**
     * The value as text, followed by the suffix.
     */
    @JvmStatic
    fun concat(value: Int, suffix: String): String = value.toString() + suffix

    /**
     * The cast of an element to a type it can never have: it always throws.
     */
    @JvmStatic
    fun failCast(value: Any?): Nothing =
        throw ClassCastException("Unexpected element: " + value?.javaClass?.name)

    /**
     * The provider reported with an authentication event.
     */
    @JvmStatic
    fun fromProvider(provider: LoginProvider): ProviderType = ProviderType.fromProvider(provider)
}
