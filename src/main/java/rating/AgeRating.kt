/*
 * Constants run youngest first, so ordinal order follows the minimum age.
 */
package rating

/**
 * Minimum age of a serie or season; the catalog names them "three", "five" and "seven".
 */
enum class AgeRating {
    FROM_3,
    FROM_5,
    FROM_7,
}
