/*
 * Routes clicks from the child-selection dialog. Indexes 0 to 3 pass the owner's matching child
 * item to selectChild, and any other index, which the cancel button uses, only dismisses the
 * dialog.
 */
package childselection

import android.view.View

class ChildItemClickListener(
    val owner: ChildSelectionDialogFragment,
    val index: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (index) {
            0 -> {
                val childSelectionItem = owner.childItem1
                owner.selectChild(childSelectionItem)
            }
            1 -> {
                val childSelectionItem = owner.childItem2
                owner.selectChild(childSelectionItem)
            }
            2 -> {
                val childSelectionItem = owner.childItem3
                owner.selectChild(childSelectionItem)
            }
            3 -> {
                val childSelectionItem = owner.childItem4
                owner.selectChild(childSelectionItem)
            }
            else -> {
                // Reached for index 4 and for anything outside 0 to 3, so no profile is changed.
                owner.dismiss()
            }
        }
    }
}
