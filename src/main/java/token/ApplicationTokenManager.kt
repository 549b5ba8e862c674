package token

/** The application token (the API key the host app was set up with) sent with the SDK's requests. */
class ApplicationTokenManager(val applicationToken: String?, val debugManager: Any?)
