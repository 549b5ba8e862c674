/*
 * Decides which adapter delegate claims a list item. The item, the whole list and the position are
 * passed in, but only the item's type is checked. The kind picks the type: kind 1 claims a
 * ChildProfile, and kind 0 claims the ChildProfileManagerItem appended as the add-profile row. Any
 * unknown kind falls through to FooterItem.
 */
package app.parentzone.garvenex

import kotlin.Function3 as TriFunction
import kotlin.jvm.internal.Lambda as KotlinLambda
import app.profile.ChildProfile

class ChildProfileItemMatcher(arity: Int, private val kind: Int) :
    KotlinLambda<Boolean>(arity),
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
                return items is settings.BottomSpacerItem
            }

            3 -> {
                return items is GarveNexState
            }

            4 -> {
                return items is String
            }

            5 -> {
                return items is SettingRowModel
            }

            else -> {
                return items is settings.FooterItem
            }
        }
    }
}
