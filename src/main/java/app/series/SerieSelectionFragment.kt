/*
 * The presenter is lateinit, so reading it before it is assigned throws.
 */
package app.series

import androidx.fragment.app.Fragment

/**
 * Screen where the series of a child are selected.
 */
class SerieSelectionFragment : Fragment() {
    lateinit var presenter: SerieSelectionFragmentPresenter
}
