package lazyinit

/** A value built once on first read, as made by [LazyInit.of]. */
typealias LazyRef = Lazy<Any?>
