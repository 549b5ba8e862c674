package scopes

/** The application's service container, named here by DrawableLoader. */
typealias AppScope = app.di.ServiceContainer
