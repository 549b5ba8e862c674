// Pasted library internals moved aside from ResultHandlers: out of the build (see README).
package app.di

import qb.G_2

/**
 * Cases 2 and 3 behave the same way: the argument is cast to G_2 and its l is called.
 */
class ResultHandlersLibraryCopies {
            2 -> {
                val response = p0 as G_2
                response.l()
            }
            3 -> {
                val response = p0 as G_2
                response.l()
            }
}
