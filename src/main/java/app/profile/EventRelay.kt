package app.profile

import app.analytics.AnalyticsTracker
import app.parentzone.library.SerieCellListener
import app.parentzone.library.ToolbarFader

class EventRelay(private val eventTracker: AnalyticsTracker) : SerieCellListener {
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
        (eventTracker.target as ToolbarFader).logEvent(action, value)
    }

    companion object {
        /** Reports an account action of the SDK: [action] 1 is a login, 2 a registration. */
        @JvmStatic
        fun sendAuthEvent(relay: EventRelay, action: Int, provider: ProviderType, isSuccessful: Boolean) {
            val type = when (action) {
                1 -> AuthType.LOGIN
                2 -> AuthType.REGISTER
                else -> throw IllegalStateException("Action not supported: $action")
            }
            relay.sendAuthEvent(type, provider, isSuccessful)
        }
    }
}
