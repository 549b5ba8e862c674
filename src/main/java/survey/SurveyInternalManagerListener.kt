/*
 * Notified synchronously, with the question id, after each answer change.
 */
package survey

fun interface SurveyInternalManagerListener {
    fun onChanged(questionId: String)
}
