/*
 * Dispatches page-container callbacks to one of two targets chosen by an integer kind, casting the
 * untyped target on every call. For kind 0 it keeps a page layout's selected and shown state in
 * step with the current position. For other kinds, a drag reports two page-change events, one for
 * the static page list and one for the moving list. Callers must pair each kind with a target of
 * the matching type, or the cast throws.
 */
package app.inapp.onboarding

import app.analytics2.MotionType
import app.analytics2.PageLayout
import app.navigation.MultiPageContainer
import app.tracking.PageEventTracker

// kind 0 drives a PdfPageEventController; any other kind reports page swipes through a PageEventTracker
class PdfPageAction(@JvmField val target: Any?, @JvmField val kind: Int) {

    private fun doNothing() {}

    private fun ignoreValue(value: Int) {}

    /**
     * Clears the selection and then resets the layout for kind 0; other kinds return without doing
     * anything.
     */
    fun refresh() {
        when (this.kind) {
            0 -> {
                val p = (this.target as PdfPageEventController)

                p.pageLayout.deselect()
                p.pageLayout.reset()
                return
            }
            else -> return
        }
    }

    fun updateSelection(position: Int) {
        when (this.kind) {
            0 -> {
                val p = (this.target as PdfPageEventController)

                val index = p.index
                // A null index never matches, so the layout is left as it was rather than
                // deselected.
                if (index != null && index == position) {
                    val layout = p.pageLayout
                    layout.select()
                    layout.show()
                }
                return
            }
            else -> return
        }
    }

    fun onPageDragged(pageContainer: MultiPageContainer, fromIndex: Int, toIndex: Int) {
        when (this.kind) {
            0 -> {
                val p = (this.target as PdfPageEventController)

                // Resetting first means the select-or-deselect below starts from a reset layout.
                // For example, index 2 with toIndex 2 selects and shows; index 2 with toIndex 3
                // deselects.
                p.pageLayout.reset()

                val layout = p.pageLayout
                val index = p.index

                if (index == null || index != toIndex) {
                    layout.deselect()
                }
                else {
                    layout.select()
                    layout.show()
                }
                return
            }
            else -> {
                // A fromIndex of -1 sends no report, and neither does a null flow.
                if (fromIndex != -1) {
                    val p = (this.target as PageEventTracker)

                    val flow = p.state.flow
                    if (flow != null) {
                        // The non-null assertion throws if createEvent returns null.
                        val event = PageEventTracker.createEvent(p, pageContainer)!!

                        val allPages1 = pageContainer.staticPages
                        val size1 = allPages1.size
                        // fromIndex and toIndex must be valid positions in both staticPages and
                        // movingPages.
                        val fromPage1 = allPages1[fromIndex].pageUuid
                        val toPage1 = allPages1[toIndex].pageUuid
                        val screen = PageLayout(flow)
                        p.listener.onContainerPageChanged(
                            screen,
                            event,
                            toIndex,
                            size1,
                            fromPage1,
                            toPage1,
                            MotionType.STATIC
                        )

                        // The second report reuses the same screen and event, with the moving
                        // list's size and page ids.
                        val allPages2 = pageContainer.movingPages
                        val size2 = allPages2.size
                        val fromPage2 = allPages2[fromIndex].pageUuid
                        val toPage2 = allPages2[toIndex].pageUuid
                        p.listener.onContainerPageChanged(
                            screen,
                            event,
                            toIndex,
                            size2,
                            fromPage2,
                            toPage2,
                            MotionType.MOVING
                        )
                    }
                }
                return
            }
        }
    }
}
