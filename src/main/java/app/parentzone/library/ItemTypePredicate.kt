/*
 * Decides whether an adapter delegate handles an item by checking only the item's type. The list
 * and position arguments are ignored. kind picks one of five types: 0 to 3 map to heroes,
 * promoted, season and section items, and any other value tests for UnlockContentItem.
 */
package app.parentzone.library

import app.parentzone.home.HeroesSection
import app.parentzone.home.ParentHomeSection
import season.SeasonMetadata
import kotlin.Function3 as TriFunction
import kotlin.jvm.internal.Lambda as KotlinLambda

class ItemTypePredicate(
    matchingArity: Int,
    val kind: Int
) : KotlinLambda<Boolean>(
    matchingArity
), TriFunction<Any?, List<*>, Int, Boolean>  {

    override fun invoke(item: Any?, items: List<*>, position: Int): Boolean =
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
                item is UnlockContentItem
            }
        }
}
