package app.parentzone.library

import app.parentzone.home.HeroesSection
import app.parentzone.home.ParentHomeSection
import season.SeasonMetadata
import functions.TriFunction
import lambdas.KotlinLambda

/**
 * Type test that picks a row's delegate. kind selects the class to check, and items and position
 * are ignored.
 */
class ItemTypePredicate(
    matchingArity: Int,
    val kind: Int
) : KotlinLambda(
    matchingArity
), TriFunction<Any?, List<*>, Int, Boolean>  {

    override fun matches(item: Any?, items: List<*>, position: Int): Boolean =
        when (kind) {
            0 -> {
                item is HeroesSection
            }
            1 -> {
                item is PromotedSeason
            }
            2 -> {
                item is SeasonMetadata
            }
            3 -> {
                item is ParentHomeSection
            }
            else-> {
                // Every kind above 3 checks for ActionExecutor.
                item is ActionExecutor
            }
        }
}
