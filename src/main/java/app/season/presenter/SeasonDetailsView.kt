package app.season.presenter

/**
 * The screen a SeasonPresenter shows on.
 */
interface SeasonDetailsView
