/*
 * The first-profile screen's single action: moving on to zone selection.
 */
package onboardingflow

interface OnBoardingScreen {
    fun navigateToZoneSelection()
}
