/*
 * Action and ActionCandidate name the same type and can be used interchangeably.
 */
package app.action

import app.inapp.event.ActionCandidate

typealias Action = ActionCandidate
