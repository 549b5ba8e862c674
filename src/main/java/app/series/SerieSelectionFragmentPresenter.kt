package app.series

import jaltadex.ContentBlockedManager

/**
 * Presenter of [SerieSelectionFragment] for the child [childId].
 */
class SerieSelectionFragmentPresenter(val interactor: ContentBlockedManager, val childId: String)
