package authtype

/** The kind of an account action, the same values as [app.profile.AuthType]. */
typealias AuthActionType = app.profile.AuthType
