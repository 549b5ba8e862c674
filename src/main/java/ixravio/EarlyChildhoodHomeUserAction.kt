package ixravio

/**
 * What the child does on the early childhood home screen.
 */
interface EarlyChildhoodHomeUserAction {
    /**
     * The section card now sits in the centre of the list.
     */
    fun onSectionCentered(section: EarlyChildhoodHomeSection)
}
