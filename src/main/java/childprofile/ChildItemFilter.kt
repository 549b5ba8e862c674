/*
 * Three-argument lambda that tests only its first argument. Kind 0 returns whether it is a
 * ChildProfileWithAge, and any other kind whether it is a String.
 */
package childprofile

import functions.TriFunction

import lambdas.KotlinLambda

import app.parentzone.garvenex.ChildProfileWithAge

class ChildItemFilter(
    arity: Int,
    private val kind: Int)
    : KotlinLambda(arity),
    TriFunction
{
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        return when (kind) {
            0 -> with(p1) {
                this is ChildProfileWithAge
            }
            else -> with(p1) {
                this is String
            }
        }
    }
}
