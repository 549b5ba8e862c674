/*
 * A plain holder of preferences and two flags. loaded and value are delegated properties that read
 * and write isLoaded and isCompleted, so each pair is one value.
 */
package onboarding

import android.content.SharedPreferences

/**
 * The onboarding-complete flag, read once from preferences under "key.key_on_boarding_complete"
 * by its readers and written back there.
 */
class OnBoardingStore {
    var sharedPreferences: SharedPreferences? = null
    var debugManager: Any? = null
    var isLoaded = false
    var isCompleted = false

    val preferences: SharedPreferences? get() = sharedPreferences
    val configHolder: Any? get() = debugManager
    internal var loaded by this::isLoaded
    internal var value by this::isCompleted
}
