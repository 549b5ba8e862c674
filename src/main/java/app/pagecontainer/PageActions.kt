/*
 * Collects PageAction callbacks in a plain list; each action hears drags with the old and new
 * positions, selection updates and refreshes.
 */
package app.pagecontainer

import app.navigation.MultiPageContainer

/** What runs when the pager of a multi-page container moves, starts and stops. */
class PageActions {

    interface PageAction {
        fun onPageDragged(pageContainer: MultiPageContainer, previousPosition: Int, position: Int)

        fun updateSelection(position: Int)

        fun refresh()
    }

    val actions = ArrayList<PageAction>()
}
