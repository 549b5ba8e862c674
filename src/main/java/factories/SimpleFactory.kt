package factories

/** Builds the app-wide dependency chosen by its selector. */
internal typealias SimpleFactory = app.bootstrap.AppDependencyFactory
