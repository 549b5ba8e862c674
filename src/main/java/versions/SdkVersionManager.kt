package versions

/** The SDK version manager, named here by DrawableLoader. */
typealias SdkVersionManager = sdkversion.SdkVersionManager
