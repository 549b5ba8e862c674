/*
 * Type tells how path is read: as an asset path or as a Uri string.
 */
package media

/**
 * Where the sound of a content is read from: an app asset path or a Uri.
 */
class ContentDescriptor(val type: Type, val path: String) {
    enum class Type { ASSET, URI }
}
