package inputapi

import input.InputInternalManager

/** The dynamic screens' inputs, over the internal manager that stores them. */
class InputManager(private val inputInternalManager: InputInternalManager)
