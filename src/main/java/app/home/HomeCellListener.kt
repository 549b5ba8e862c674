package app.home

/**
 * Listener type of a home cell. The cell's clicks reach the proxy through the season cell and
 * promoted season listeners, so it carries no method of its own.
 */
interface HomeCellListener
