package contentrating

/**
 * The screen listing the child profiles with their "content for 7 and up" switch.
 */
interface ContentAgeRatingView
