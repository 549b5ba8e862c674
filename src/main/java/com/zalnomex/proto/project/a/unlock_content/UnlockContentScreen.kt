/*
 * The close call simply runs the removal lambda given at construction.
 */
package com.zalnomex.proto.project.a.unlock_content

/**
 * The unlock prompt as its presenter sees it: [target] is the prompt's view, and [onUnlocked]
 * takes the prompt away once the content is unlocked.
 */
class UnlockContentScreen(val target: Any, private val onUnlocked: () -> Unit) {

    fun close() = onUnlocked()
}
