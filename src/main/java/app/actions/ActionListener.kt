/*
 * Defines a single callback that takes no arguments and returns nothing.
 */
package app.actions

/**
 * Told when the action its view stands for is triggered.
 */
interface ActionListener {
    fun onAction()
}
