/*
 * Builds the item views for adapter delegates. The delegate passes its layout resource id as the
 * Int argument. Every kind inflates that layout against the parent without attaching it, because
 * the RecyclerView attaches rows itself. The companion exposes one shared instance per kind, plus
 * aliases that point at some of them; ChildProfileListAdapter uses the first two.
 */
package app.parentzone.garvenex

import android.view.View
import android.view.ViewGroup

import android.view.LayoutInflater
import kotlin.jvm.internal.Lambda as KotlinLambda

class ChildProfileViewFactory(arity: Int, private val kind: Int) : KotlinLambda<View>(arity),
    (ViewGroup, Int) -> View {
    /**
     * The parent supplies the context and the layout parameters for the root. With true instead of
     * false, inflate would return parent itself rather than the new row, and the row would already
     * have a parent when the RecyclerView adds it.
     */
    override fun invoke(parent: ViewGroup, viewType: Int): View {
        when (kind) {
            0 -> {
                val inflated: View = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                return inflated
            }

            1 -> {
                val inflated: View = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                return inflated
            }

            2 -> {
                val inflated: View = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                return inflated
            }

            3 -> {
                val inflated: View = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                return inflated
            }

            4 -> {
                val inflated: View = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                return inflated
            }

            5 -> {
                val inflated: View = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                return inflated
            }

            else -> {
                val inflated: View = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                return inflated
            }
        }
    }

    companion object {
        val firstLayoutFactory: (ViewGroup, Int) -> View = ChildProfileViewFactory(arity = 2, kind = 0)

        val secondLayoutFactory: (ViewGroup, Int) -> View = ChildProfileViewFactory(arity = 2, kind = 1)

        val thirdLayoutFactory: (ViewGroup, Int) -> View = ChildProfileViewFactory(arity = 2, kind = 2)

        val fourthLayoutFactory: (ViewGroup, Int) -> View = ChildProfileViewFactory(arity = 2, kind = 3)

        val fifthLayoutFactory: (ViewGroup, Int) -> View = ChildProfileViewFactory(arity = 2, kind = 4)

        val sixthLayoutFactory: (ViewGroup, Int) -> View = ChildProfileViewFactory(arity = 2, kind = 5)

        val seventhLayoutFactory: (ViewGroup, Int) -> View = ChildProfileViewFactory(arity = 2, kind = 6)

        /**
         * These names are aliases for existing instances. For example, SETTINGS_TOGGLE is the same
         * object as fourthLayoutFactory and inflates whatever layout its delegate passes.
         */
        val NONE = thirdLayoutFactory
        val SETTINGS_TOGGLE = fourthLayoutFactory
        val SETTINGS_TEXT = fifthLayoutFactory
        val SETTINGS_NAVIGATION = sixthLayoutFactory
        val SETTINGS_DIVIDER = seventhLayoutFactory
    }
}
