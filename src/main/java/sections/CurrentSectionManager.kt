/*
 * Keeps one boolean and exposes it under five names. Setting enabled or isFavorite changes active
 * and isVisible as well. All of them start false.
 */
package sections

/**
 * Remembers which section of the child zone is showing: the favourites (liked content) or the
 * catalog. Episode lists and the player read it to pick what plays next.
 */
class CurrentSectionManager {
    var isFavoriteSelected = false

    var isFavorite: Boolean
        get() = isFavoriteSelected
        set(value) {
            isFavoriteSelected = value
        }

    val active: Boolean
        get() = isFavoriteSelected

    val isVisible: Boolean
        get() = isFavoriteSelected

    var enabled: Boolean
        get() = isFavoriteSelected
        set(value) {
            isFavoriteSelected = value
        }
}
