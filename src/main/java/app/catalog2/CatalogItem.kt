/*
 * Holds one catalog entry's identifiers, title and cover address; _id simply returns id.
 */
package app.catalog2

class CatalogItem(
    val id: String,
    val title: String,
    val serieId: String,
    val coverUrl: String
) {
    val _id: String get() = id
}
