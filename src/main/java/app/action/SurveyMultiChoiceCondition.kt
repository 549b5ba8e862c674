package app.action

/**
 * A survey question counts as answered once at least [minSelectedCount] of its choices are selected.
 */
class SurveyMultiChoiceCondition(
    val questionId: String,
    val minSelectedCount: Int
)
