/*
 * A two-call contract; implementations decide how the name, the avatar and the animation are
 * drawn.
 */
package app.meldetro

/**
 * The middle childhood zone as its presenter sees it.
 */
interface MeldeTroView {
    /** Shows the name and avatar of the child, or clears them when [name] is null. */
    fun setChildNameAndAvatarOrClear(name: String?, avatar: Int)

    fun playAvatarAnimation()
}
