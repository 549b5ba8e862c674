package imageimport

/**
 * An input image to import: the input id it is stored under and the largest size it may keep.
 */
data class ImageImportRequest(
    val id: String,
    val maxWidth: Int,
    val maxHeight: Int
) {
    /** Name of the imported file in the importer's directory. */
    val fileName: String?
        get() = "$id.webp"
}
