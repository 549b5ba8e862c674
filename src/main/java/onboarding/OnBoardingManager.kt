/*
 * Gives access to the store under two names and keeps an untyped listener list.
 */
package onboarding

/** Owns the onboarding store and the listeners told when onboarding is marked complete. */
class OnBoardingManager(val storage: OnBoardingStore) {

    val onBoardingComplete: OnBoardingStore get() = storage

    val listeners = ArrayList<Any>()
}
