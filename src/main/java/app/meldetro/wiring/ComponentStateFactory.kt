package app.meldetro.wiring

import addon.AddOnManager
import app.di.ServiceContainer
import sollevik.graph.AppInstance

/**
 * Each call builds a new PageContainerSubComponent. Values read through .value are fetched on
 * every call, not when the factory is created.
 */
class ComponentStateFactory(
    val component: ServiceContainer,
    val featureEnabled: Boolean,
) : () -> PageContainerSubComponent {
    override fun invoke(): PageContainerSubComponent {
        return PageContainerSubComponent(
            translations = component.translations,
            authSessionController = component.authSessionController,
            catalogManager = component.catalogManager,
            childProfileManager = component.childProfileManager,
            ageCalculator = component.ageCalculator,
            permissionStore = component.permissionStore.value,
            onBoardingManager = AppInstance.instance!!.onBoardingManager.value,
            deeplinkHandler = component.deeplinkHandler.value,
            dynamicLinks = component.dynamicLinks.value,
            timeCollector = AddOnManager(component, 18),
            featureEnabled = featureEnabled,
        )
    }
}
