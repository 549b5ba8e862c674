/*
 * Builds a new PageContainerSubComponent on each invoke, wiring it from services held by the given
 * ServiceContainer and the onboarding manager of the global AppInstance, and passes featureEnabled
 * through as startAnimationEnabled.
 */
package app.meldetro.wiring

import app.di.ServiceContainer
import sollevik.graph.AppInstance
import app.meldetro.wiring.ZoneSelectionPresenter as PageContainerSubComponent

class ComponentStateFactory(
    val component: ServiceContainer,
    val featureEnabled: Boolean,
) : () -> PageContainerSubComponent {
    override fun invoke(): PageContainerSubComponent {
        return PageContainerSubComponent(
            appEventSender = component.bralaVikAnalytics,
            authenticationManager = component.authSessionController,
            catalogManager = component.catalogManager,
            childProfileManager = component.childProfileManager,
            childProfileQualifier = component.ageCalculator,
            notificationPermissionRepository = component.notificationPermissionRepository,
            onBoardingManager = AppInstance.instance!!.onBoardingManager.value,
            pageContainerLifecycleManager = component.deeplinkHandler.value,
            samplePlayer = component.dynamicLinks.value,
            startAnimationEnabled = featureEnabled,
        )
    }
}
