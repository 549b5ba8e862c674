package app.childprofile

/**
 * A three-argument function of non-null values.
 */
typealias TriFunction = Function3<Any, Any, Any, Any>
