/*
 * Creates cell views for the library's adapter delegates. Each instance is a two-argument function
 * that takes the parent and a layout id and returns the inflated view, which fits the layout
 * inflater slot of the adapterdelegates DSL. The companion holds five shared instances, one per
 * kind. Every branch inflates the same way, so the view produced depends only on layoutId, not on
 * kind.
 */
package app.parentzone.library

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlin.jvm.internal.Lambda as KotlinLambda

/**
 * matchingArity is passed to the Lambda base as the function's arity. Every companion instance
 * passes 2, matching invoke's two parameters.
 */
class CellViewFactory(
    matchingArity: Int,
    val kind: Int
) : KotlinLambda<View>(
    matchingArity
), Function2<ViewGroup, Int, View>  {
    // Inflates the given layout into the parent without attaching it.
    override fun invoke(parent: ViewGroup, layoutId: Int): View =
            when (this.kind) {
                // Passing false for attachToRoot lets the parent supply layout params while
                // leaving the attach to RecyclerView, which adds the view itself.
                0 -> {
                    LayoutInflater.from(parent.context).inflate(
                        layoutId,
                        parent,
                        false
                    )
                }
                1 -> {
                    LayoutInflater.from(parent.context).inflate(
                        layoutId,
                        parent,
                        false
                    )
                }
                2 -> {
                    LayoutInflater.from(parent.context).inflate(
                        layoutId,
                        parent,
                        false
                    )
                }
                3 -> {
                    LayoutInflater.from(parent.context).inflate(
                        layoutId,
                        parent,
                        false
                    )
                }
                else -> {
                    LayoutInflater.from(parent.context).inflate(
                        layoutId,
                        parent,
                        false
                    )
                }
            }

    companion object {

        @JvmField
        val HEROES_INFLATER: CellViewFactory =
            CellViewFactory(
                2,
                0
            )

        @JvmField
        val SECTION_INFLATER: CellViewFactory =
            CellViewFactory(
                2,
                1
            )

        @JvmField
        val PROMOTED_INFLATER: CellViewFactory =
            CellViewFactory(
                2,
                2
            )

        @JvmField
        val SEASON_INFLATER: CellViewFactory =
            CellViewFactory(
                2,
                3
            )

        @JvmField
        val FAVORITE_INFLATE: CellViewFactory =
            CellViewFactory(
                2,
                4
            )
    }
}
