package app.sdkversion

/** The SDK version manager, named here by AppEnvironment. */
typealias SdkVersionManager = sdkversion.SdkVersionManager
