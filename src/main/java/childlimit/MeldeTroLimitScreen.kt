package childlimit

/**
 * The screen shown when the listening timer of a child has ended.
 */
interface MeldeTroLimitScreen
