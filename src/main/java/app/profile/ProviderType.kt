package app.profile

/** The sign-in provider reported by [EventRelay.sendAuthEvent]. */
enum class ProviderType {
    MAIL,
    FACEBOOK,
    GOOGLE,
    APPLE,
}
