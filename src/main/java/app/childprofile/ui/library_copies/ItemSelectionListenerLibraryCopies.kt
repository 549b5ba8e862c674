// Pasted library internals moved aside from ItemSelectionListener: out of the build (see README).
package app.childprofile.ui

import app.menu.popup.ListPopup

class ItemSelectionListenerLibraryCopies(val target: Any?, val kind: Int) {
    fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (this.kind) {
            else -> {
                // -1 is AdapterView.INVALID_POSITION, meaning nothing is selected.
                if (position != -1) {
                    (this.target as ListPopup).dropDownList?.setListSelectionHidden(false)
                }
            }
        }
    }
}
