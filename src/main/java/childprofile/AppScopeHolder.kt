/*
 * Holds one reference built by LazyInit.of from a MeldeTroTaskLambda. The lambda receives the
 * service container and this holder, with 8 passed when kind is 1 and 7 for any other kind.
 */
package childprofile

import app.meldetro.wiring.MeldeTroTaskLambda

import app.di.ServiceContainer

import lazyinit.LazyInit
import lazyinit.LazyRef

class AppScopeHolder(
    appScope: ServiceContainer,
    kind: Int)
{
    val appLazy: LazyRef =
        when (kind) {
            1 -> {
                LazyInit.of(MeldeTroTaskLambda(8, appScope, this))
            }
            else -> {
                LazyInit.of(MeldeTroTaskLambda(7, appScope, this))
            }
        }
}
