/*
 * Wraps a ServiceContainer and builds the anti-zapping presenter lazily.
 */
package app.childprofile.ui

import antizapping.AntiZappingPresenter
import app.di.ServiceContainer
import app.meldetro.wiring.MeldeTroTaskLambda

/**
 * Builds, on first read, the presenter of the anti-zapping settings screen.
 */
class AntiZappingDependencies(val component: ServiceContainer, kind: Int) {
    val lazyPresenter: Lazy<AntiZappingPresenter> = lazy {
        // Inside the lambda, this is the dependencies object, passed with kind 3; the result is
        // cast.
        MeldeTroTaskLambda(3, component, this).invoke() as AntiZappingPresenter
    }
}
