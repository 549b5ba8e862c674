/*
 * FilterKeyBoolean compares against TRUE or FALSE and skips the map lookup for ANY.
 */
package filter;

/**
 * The value a boolean filter expects for its key: true, false, or either.
 */
public enum FilterBoolean {
    TRUE,
    FALSE,
    ANY
}
