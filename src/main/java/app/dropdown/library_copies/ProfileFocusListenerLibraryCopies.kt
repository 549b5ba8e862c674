// Pasted library internals moved aside from ProfileFocusListener: out of the build (see README).
package app.dropdown

/**
 * Kind 0 updates a PlayerDelegate and kind 1 a FocusController. Any other kind ignores focus
 * changes.
 */
class ProfileFocusListenerLibraryCopies(
    val target: Any,
    val kind: Int,
)
{
    fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (kind)
        {
            0 ->
            {
                val delegate = target as PlayerDelegate
                // Recomputes the visibility on every focus change, whether focus was gained or
                // lost.
                delegate.updateVisibility(delegate.computeVisibility())
            }

            1 ->
            {
                val focus = target as FocusController
                // The flag is set before refreshState so that the refresh sees the new focus.
                // Losing focus also unchecks the icon and clears needsRefresh.
                focus.editTextFocused = hasFocus
                focus.refreshState()
                if (!hasFocus)
                {
                    focus.setIconChecked(false)
                    focus.needsRefresh = false
                }
            }
        }
    }
}
