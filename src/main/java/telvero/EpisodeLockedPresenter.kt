/*
 * Holds only a nullable reference to the locked-episode screen, which is null while the screen is
 * detached.
 */
package telvero

/**
 * Presenter of the locked-episode screen; the screen attaches itself between onStart and onStop.
 */
class EpisodeLockedPresenter {
    var screen: EpisodeLockedScreen? = null
}
