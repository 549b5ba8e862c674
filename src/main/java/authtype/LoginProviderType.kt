package authtype

/** The provider of an account action, the same values as [app.profile.ProviderType]. */
typealias LoginProviderType = app.profile.ProviderType
