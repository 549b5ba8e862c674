package appversion

/** The host application's version name, as sent with the SDK's requests. */
class ApplicationVersionManager(val version: String?, val debugManager: Any?)
