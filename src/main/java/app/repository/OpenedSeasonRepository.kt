/*
 * Makes the openedseason repository type available under the app.repository package.
 */
package app.repository

typealias OpenedSeasonRepository = openedseason.OpenedSeasonRepository
