/*
 * Pairs a page's mutable index with the callbacks that show its selection, so the same object can
 * follow the page as its position changes.
 */
package app.inapp.onboarding

/**
 * One page of a paged container: its [index] in the container (null while it has none) and the
 * [pageLayout] that shows whether it is the selected page.
 */
class PdfPageEventController(var index: Int?, val pageLayout: PageLayout) {

    /** The page's selection state as shown on screen. */
    interface PageLayout {
        fun select()
        fun deselect()
        fun reset()
        fun show()
    }
}
