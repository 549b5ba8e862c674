package app.category

/**
 * Listener of the category cells of the middle childhood categories grid. A tap is handled by
 * ClickHandler kind 24 through the binder that implements this.
 */
interface CategoryListener
