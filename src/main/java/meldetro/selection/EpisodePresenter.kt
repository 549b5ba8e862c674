/*
 * Binds and unbinds an episode selection screen through attach and detach.
 */
package meldetro.selection

/**
 * The presenter of the early childhood episode selection screen.
 */
interface EpisodePresenter {
    fun attach(screen: EpisodeSelectionContract)

    fun detach(screen: EpisodeSelectionContract)
}
