package tipsdetails

/**
 * The screen showing one parent tip, attached to [TipsDetailsPresenter] while it is started.
 */
interface TipsDetailsView
