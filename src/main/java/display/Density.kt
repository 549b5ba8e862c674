/*
 * Lists Default first, then the buckets from lowest to highest density.
 */
package display

/** Screen density buckets that image sources can give a URL for; Default is the fallback. */
enum class Density {
    Default,
    Mdpi,
    Hdpi,
    Xhdpi,
    Xxhdpi,
    Xxxhdpi
}
