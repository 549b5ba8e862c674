package di

/**
 * The application's service container, read through [app.util.AppUtils.getAppScope].
 */
typealias AppScope = app.di.ServiceContainer
