/*
 * Lets the parent zone open child selection and show or hide the store button.
 */
package app.parentzone.presenter

import app.bralavik.analytics.AppStartSource

interface ParentZoneView {
    fun showChildSelectionDialog(source: AppStartSource)

    fun showStoreButton(visible: Boolean)
}
