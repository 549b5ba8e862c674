/*
 * One feed row: id, title and items; the three getters return those fields.
 */
package app.parentzone.home

data class ParentHomeSection(
    val id: String,
    val title: String,
    val content: List<Any>,
) {
    val sectionId: String get() = id
    val sectionTitle: String get() = title
    val items: List<Any> get() = content
}
