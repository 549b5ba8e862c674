/*
 * Immutable record of one answer picked for a survey question.
 */
package app.analytics2

internal data class SurveyChoice(
    val questionId: String,
    val answerId: String,
    val answerType: SetOperation,
    val surveyChoiceDefault: Boolean
) {
}
