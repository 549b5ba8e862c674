package app.series

import jaltadex.JaltaDexManager

/**
 * Presenter of [SerieSelectionFragment] for the child [childId].
 */
class SerieSelectionFragmentPresenter(val interactor: JaltaDexManager, val childId: String)
