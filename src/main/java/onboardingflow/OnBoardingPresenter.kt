/*
 * Takes analytics and the shared avatar view model from the service container once, at
 * construction; the screen is attached later through the screen field.
 */
package onboardingflow

import app.bralavik.analytics.BralaVikAnalytics
import app.childprofile.avatar.ChildProfileViewModel
import app.di.ServiceContainer

/**
 * Presenter of the first-profile screen. The avatar picked in the dialog goes to the view model
 * shared with AddChildProfilePresenter.
 */
class OnBoardingPresenter(appScope: ServiceContainer) {
    val analytics: BralaVikAnalytics = appScope.bralaVikAnalytics
    val viewModel: ChildProfileViewModel = appScope.consentManager.value as ChildProfileViewModel
    var screen: OnBoardingScreen? = null
}
