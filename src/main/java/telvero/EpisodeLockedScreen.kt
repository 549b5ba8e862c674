package telvero

/**
 * Screen telling the child that an episode is locked.
 */
interface EpisodeLockedScreen
