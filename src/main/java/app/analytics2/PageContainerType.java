/*
 * Two page container layouts: a single page, or several pages laid out horizontally.
 */
package app.analytics2;

public enum PageContainerType {
    SINGLE_PAGE_CONTAINER, HORIZONTAL_MULTI_PAGES_CONTAINER
}
