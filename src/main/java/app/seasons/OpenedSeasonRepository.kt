/*
 * Lets app code name the opened-season repository from the app.seasons package.
 */
package app.seasons

typealias OpenedSeasonRepository = openedseason.OpenedSeasonRepository
