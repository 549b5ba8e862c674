package app.parentzone.garvenex

import functions.TriFunction
import lambda.KotlinLambda
import app.profile.ChildProfile

/**
 * kind selects the one type this matcher accepts. Only the first argument is checked; the list and
 * position are ignored.
 */
class ChildProfileItemMatcher(arity: Int, private val kind: Int) :
    KotlinLambda(arity),
    TriFunction<Any?, List<Any>, Int, Boolean> {
    override fun invoke(items: Any?, list2: List<Any>, position: Int): Boolean {
        when (kind) {
            0 -> {
                return items is ChildProfileManagerItem
            }

            1 -> {
                return items is ChildProfile
            }

            2 -> {
                return items is ActionExecutor
            }

            3 -> {
                return items is GarveNexState
            }

            4 -> {
                return items is String
            }

            5 -> {
                return items is MonthChangeListener
            }

            else -> {
                // Any kind above 5 matches YearChangeListener.
                return items is YearChangeListener
            }
        }
    }
}
