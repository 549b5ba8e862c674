package playercontrols

/**
 * The player screen as its presenter sees it.
 */
interface PlayerScreen
