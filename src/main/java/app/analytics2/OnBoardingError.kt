package app.analytics2

/**
 * onboarding Error class
 * @property type the type of error
 * @property message the error message
 */
data class OnBoardingError private constructor(
    val type: ErrorStep,
    val message: String
) {
    /**
     * The only public constructor, so callers always get ErrorStep.OnBoardingFailed.
     */
    constructor(message: String) : this(ErrorStep.OnBoardingFailed, message)

    override fun toString(): String {
        return "Error(type=$type, message=$message)"
    }
}
