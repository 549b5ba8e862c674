/*
 * Binds a presenter to a ParentAccessView through attach and detach, and adds a goBack action.
 */
package app.parentzone.access

interface ParentAccessPresenter {
  fun attach(screen: ParentAccessView)

  fun detach(screen: ParentAccessView)

  /** Back from the parent gate: the navigator closes it. */
  fun goBack()
}
