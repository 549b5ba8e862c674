package app.tint.api

/** The density buckets, named here by ViewAttributeSetter. */
typealias Density = display.Density
