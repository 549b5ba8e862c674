/*
 * Two-argument lambda that inflates a view through HashCombiner into the ViewGroup given as its
 * first argument.
 */
package childprofile

import android.view.View
import android.view.ViewGroup

import viewutil.HashCombiner

import lambdas.KotlinLambda

class ChildLayoutInflater(
    arity: Int,
    private val kind: Int)
    : KotlinLambda(arity),
    Function2<Any?, Any?, Any?>
{
    /**
     * p1 must be a ViewGroup and p2 a Number, or the casts throw ClassCastException. The index is
     * truncated to Int, so 2.9 becomes 2.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val parent = p1 as ViewGroup
        val index = (p2 as Number).toInt()
        // Both branches make the same call, so the kind value does not change the result.
        when (kind) {
            0 -> {
                val view: View = HashCombiner.inflate(parent, "parent", index, parent, false)
                return view
            }
            else -> {
                val view: View = HashCombiner.inflate(parent, "parent", index, parent, false)
                return view
            }
        }
    }

    companion object {
        /**
         * Shared arity-2 instances for kind 0 and kind 1.
         */
        val PARENT_INFLATER = ChildLayoutInflater(2, 0)
        val ALT_INFLATER = ChildLayoutInflater(2, 1)
    }
}
