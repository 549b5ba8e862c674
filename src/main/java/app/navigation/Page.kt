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

    /** The content: a DescriptorSource (layout XML text) or a ResourceSource. */
}
