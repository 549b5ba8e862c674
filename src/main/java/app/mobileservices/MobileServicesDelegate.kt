package app.mobileservices

/** The mobile services delegate handed to the SDK, named here by AppEnvironment. */
typealias MobileServicesDelegate = app.sollevik.MobileServicesDelegates
