package app.network

/** A logger that drops what it is given; AppDependencyFactory kind 19. */
object NoOpLogger
