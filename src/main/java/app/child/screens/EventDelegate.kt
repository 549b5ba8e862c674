package app.child.screens

/**
 * The zone that hosts a player screen.
 */
interface EventDelegate
