package app.sdk

/**
 * Provides the device's SDK level (Build.VERSION.SDK_INT), read through reflection.
 * Null when it cannot be read or is not positive.
 */
private object SdkVersion {
    /**
     * Computed once on first access; any reflection failure or a non-Int value gives null.
     */
    val sdkInt: Int? = try {
        val versionClass = Class.forName("android.os.Build\$VERSION")
        versionClass.getField("SDK_INT").get(null) as? Int
    } catch (e: Throwable) {
        null
    }?.takeIf { it > 0 }
}
