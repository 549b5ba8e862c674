package seekbaroption

/**
 * The screen listing the child profiles with their seek bar switch.
 */
interface SeekBarOptionScreen
