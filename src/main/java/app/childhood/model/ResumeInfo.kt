package app.childhood.model

/**
 * Where listening stopped in an episode, as a fraction of its length (0 start, 1 end).
 */
data class ResumeInfo(val progress: Float)
