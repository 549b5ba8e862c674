package addon

/**
 * The add-on callback handed to the add-on registration; [kind] tells its role.
 */
class Clock(val kind: Int)
