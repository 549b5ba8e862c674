package childselection

/**
 * A screen from which an episode can be played in a child zone.
 */
interface PlayerScreen
