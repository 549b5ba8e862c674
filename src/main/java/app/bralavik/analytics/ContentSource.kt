/*
 * Four catalog or category origins of content, each value being the constant name in lowercase,
 * for example categories_middle.
 */
package app.bralavik.analytics

/**
 * Reported in analytics events as [value].
 */
enum class ContentSource(val value: String) {
    CATALOG_EARLY("catalog_early"),
    CATALOG_MIDDLE("catalog_middle"),
    CATALOG_MIDDLE_PROMOTED_SEASON("catalog_middle_promoted_season"),
    CATEGORIES_MIDDLE("categories_middle")
}
