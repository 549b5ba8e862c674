/*
 * One-method contract for receiving OnBoardingError values.
 */
package app.ui.common

import app.analytics2.OnBoardingError

/**
 * Receives the errors met while an onboarding is built.
 */
interface ErrorManager {
    fun handle(error: OnBoardingError)
}
