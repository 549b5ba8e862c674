/*
 * An empty marker type that ParentAccessPresenter attaches to and detaches from.
 */
package app.parentzone.access

interface ParentAccessView
