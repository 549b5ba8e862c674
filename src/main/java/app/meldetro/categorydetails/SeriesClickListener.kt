package app.meldetro.categorydetails

/**
 * Listener of the series cells of a category's details. A tap is handled by ClickHandler kind 25
 * through the binder that implements this.
 */
interface SeriesClickListener
