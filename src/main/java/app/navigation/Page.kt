package app.navigation

/**
 * Capabilities form a set, so each one appears at most once.
 */
data class Page(
    val pageUuid: String,
    val pageLayoutContent: Any,
    val capabilities: Set<PageCapability>,
    val label: String? = null,
) {
    val id: String get() = pageUuid

    /** The content: a DescriptorSource (layout XML text) or a ResourceSource. */
    val source: Any get() = pageLayoutContent
}
