/*
 * Reads and stores survey answer ids, keyed by question id.
 */
package survey

/** Survey answers, kept per question id. */
interface SurveyInternalManager {
    fun getAnswers(questionId: String): List<String>
    fun saveAnswer(questionId: String, answerId: String)
}
