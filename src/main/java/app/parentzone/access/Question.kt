/*
 * Pairs the shown instruction text with the integer answer it expects.
 */
package app.parentzone.access

data class Question(val instruction: String, val answer: Int)
