/*
 * Tests whether the first argument is a ChildProfileWithPosition when kind is 0, or a String for
 * any other kind; the other two arguments are ignored.
 */
package app.childprofile.ui

import app.childprofile.TriFunction
import app.parentzone.garvenex.ChildProfileWithAge as ChildProfileWithPosition
import app.profile.KotlinLambda

class TypeCheckPredicate(argumentCount: Int, val kind: Int) : KotlinLambda(argumentCount), TriFunction {

    override fun invoke(item: Any, items: Any, position: Any): Any {
        return when (this.kind) {
            0 -> item is ChildProfileWithPosition
            else -> item is String
        }
    }
}
