/*
 * Maps the login provider to the provider reported in auth events. The when has no else branch, so
 * a new LoginProvider value won't compile until it is mapped here.
 */
package app.profile

import app.analytics2.LoginProvider

/** The sign-in provider reported by [EventRelay.sendAuthEvent]. */
enum class ProviderType {
    MAIL,
    FACEBOOK,
    GOOGLE,
    APPLE,
    ;

    companion object {
        /** The SDK's own account (MWM) signs in with an email address. */
        @JvmStatic
        fun fromProvider(provider: LoginProvider): ProviderType = when (provider) {
            LoginProvider.APPLE -> APPLE
            LoginProvider.FACEBOOK -> FACEBOOK
            LoginProvider.GOOGLE -> GOOGLE
            LoginProvider.MWM -> MAIL
        }
    }
}
