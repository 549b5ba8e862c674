package functions

/**
 * A three-argument function of nullable values.
 */
typealias TriFunction = Function3<Any?, Any?, Any?, Any?>
