package childprofile

/**
 * The screen listing the child profiles with their navigation type switch.
 */
interface ChildProfileSelection
