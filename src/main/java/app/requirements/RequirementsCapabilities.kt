package app.requirements

/**
 * Pairs a set of requirements with a set of capabilities.
 */
data class RequirementsCapabilities<R, C>(
    val requirements: Set<R>,
    val capabilities: Set<C>
)
