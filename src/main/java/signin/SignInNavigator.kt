package signin

/**
 * Implemented by the activity that hosts AppPresentationFragment.
 */
interface SignInNavigator
