package app.profile

import app.analytics.AnalyticsTracker

internal class EventRelay(private val eventTracker: AnalyticsTracker) {
    fun sendAuthEvent(
        type: AuthType,
        provider: ProviderType,
        isSuccessful: Boolean
    ) {
        // Only LOGIN and REGISTER are mapped. Any other type throws IllegalStateException.
        val action = when (type) {
            AuthType.LOGIN -> "user_login"
            AuthType.REGISTER -> "user_register"
            else -> {
                throw IllegalStateException("Type not supported: $type")
            }
        }

        val successful = when (isSuccessful) {
            true -> "true"
            false -> "false"
        }

        val providerType = when (provider) {
            // The value is hand-built JSON with success as a string, for example
            // {"provider":"google","success":"true"}.
            ProviderType.MAIL -> "{\"provider\":\"mail\",\"success\":\""
            ProviderType.FACEBOOK -> "{\"provider\":\"facebook\",\"success\":\""
            ProviderType.GOOGLE -> "{\"provider\":\"google\",\"success\":\""
            ProviderType.APPLE -> "{\"provider\":\"apple\",\"success\":\""
            else -> {
                throw IllegalStateException("Provider not supported: $provider")
            }
        }

        val value = providerType + successful + "\"}"
        eventTracker.trackEvent(action, value)
    }
}
