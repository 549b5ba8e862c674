/*
 * Owns the Settings screen's two observers and the single attached fragment they write to.
 * attachFragment must come before any observed value arrives, and detachFragment after the last
 * one. Attaching twice, or detaching a fragment other than the attached one, throws
 * IllegalStateException.
 */
package app.parentzone.garvenex

import androidx.lifecycle.Observer

import app.auth.AuthSessionController
import com.zalnomex.proto.project.a.parent_zone.settings.SettingsFragment
import app.profile.ChildProfileManager
import settings.AppSettingsManager

/**
 * The presenter responsible for the driving of the Settings screen.
 */
class SettingsPresenter(
    val appSettingsManager: AppSettingsManager,
    val childProfileManager: ChildProfileManager,
    val authenticationManager: AuthSessionController
) {

    /**
     * Both observers receive this presenter and read its fragment on every change.
     */
    val garveNexObserver: Observer<Any?> = SettingsObserver(this, 0)
    val authenticationObserver: Observer<Any?> = SettingsObserver(this, 1)
    var fragment: SettingsFragment? = null

    fun attachFragment(fragment: SettingsFragment) {
        check(this.fragment == null) { "A screen is already attached." }
        this.fragment = fragment
    }

    fun detachFragment(fragment: SettingsFragment) {
        check(this.fragment == fragment) { "Cannot detach a screen that is not attached." }
        this.fragment = null
    }
}
