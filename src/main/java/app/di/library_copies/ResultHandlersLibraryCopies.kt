// Pasted library internals moved aside from ResultHandlers: out of the build (see README).
package app.di

import app.profile.ChildProfile
import qb.G_2

class ResultHandlersLibraryCopies(val type: Int) : Function1<Any?, Any?> {

    override fun invoke(p0: Any?): Any? {
        return when (type) {
            2 -> {
                val response = p0 as G_2
                response.l()
            }
            3 -> {
                val response = p0 as G_2
                response.l()
            }
            else -> (p0 as ChildProfile).blockedSerieIds
        }
    }
}
