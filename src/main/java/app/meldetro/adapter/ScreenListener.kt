package app.meldetro.adapter

/**
 * The zone that shows the serie selection screen.
 */
interface ScreenListener
