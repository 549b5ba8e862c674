package app.action

/**
 * Met while the choice [choiceId] of the survey question [questionId] is selected.
 */
class SurveySingleChoiceCondition(
    val questionId: String,
    val choiceId: String
)
