package app.library.seriedetails

/**
 * The screen a SerieDetailsPresenter shows on.
 */
interface SerieDetailsView
