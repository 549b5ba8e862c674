/*
 * Has a single abstract method, so a Kotlin lambda can serve as the listener.
 */
package earlychildhood

import ixravio.EarlyChildhoodHomeSection

/**
 * Told which section card of the early childhood home was tapped.
 */
fun interface SectionClickListener {
    fun onSectionClicked(section: EarlyChildhoodHomeSection)
}
