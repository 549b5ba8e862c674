/*
 * Navigation actions from the parent access gate: go back, open the parent zone, or showRalraLor.
 */
package app.parentzone.access

interface ParentZoneAccessNavigator {
  fun goBack()

  fun openParentZone()

  fun showRalraLor()
}
