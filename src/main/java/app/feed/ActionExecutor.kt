package app.feed

/**
 * Screen of [EditChildProfilePresenter], attached while the child profile edition is shown.
 */
interface ActionExecutor
