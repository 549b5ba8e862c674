/*
 * Chooses the presenter type once, from kind at construction, and wraps its creation in a
 * LazyValue. Kind 0 builds a ChildProfileHolder and any other kind a NightModePresenter, both from
 * the component's profile manager and age calculator.
 */
package navigationtype

import app.di.ServiceContainer
import childprofile.ChildProfileHolder
import lazy.LazyValue
import lazy.LazyValues
import nightmode.NightModePresenter

/**
 * Builds, on first read, the presenter of a settings screen: 0 the navigation type, 1 the night
 * mode.
 */
class SettingsPresenterProvider(val component: ServiceContainer, kind: Int) {
    val lazyPresenter: LazyValue = when (kind) {
        0 -> LazyValues.create { ChildProfileHolder(component.childProfileManager, component.ageCalculator) }
        else -> LazyValues.create { NightModePresenter(component.childProfileManager, component.ageCalculator) }
    }
}
