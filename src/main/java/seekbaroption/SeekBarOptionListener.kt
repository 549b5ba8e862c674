package seekbaroption

/**
 * Listener of a seek bar row; the row's switch goes through it to the screen.
 */
interface SeekBarOptionListener
