/*
 * One constant only; DEFAULT is the sole value callers can pass.
 */
package app.sollevik

/** Mobile services delegates handed to the SDK; the app uses the default one. */
enum class MobileServicesDelegates {
    DEFAULT
}
