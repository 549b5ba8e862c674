/*
 * Stores whether email-and-password sign-in is enabled in shared preferences and mirrors it in a
 * LikeState, which the setter updates after writing the preference.
 */
package settings

import android.content.SharedPreferences
import androidx.core.content.edit
import bindings.LikeState

class AppSettingsManager(val preferences: SharedPreferences) {
    /**
     * Starts from the stored flag, which is false when it was never set.
     */
    val enabledState = LikeState(preferences.getBoolean(KEY_IS_SIGN_IN_WITH_EMAIL_PASSWORD_IS_ENABLED, false))

    fun setSignInWithEmailAndPasswordEnabled(isEnabled: Boolean) {
        preferences.edit {
            putBoolean(KEY_IS_SIGN_IN_WITH_EMAIL_PASSWORD_IS_ENABLED, isEnabled)
        }
        enabledState.set(isEnabled)
    }

    companion object {
        private const val KEY_IS_SIGN_IN_WITH_EMAIL_PASSWORD_IS_ENABLED = "is_sign_in_with_email_and_password_enabled"
    }
}
