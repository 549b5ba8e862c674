/*
 * Routes LiveData changes into ZoneSelectionPresenter, with one instance per observed source and
 * the id choosing the branch that runs. Branches 0 to 2 use at most a null check on the value and
 * call back into presenter flow methods. Branch 3 renders the child grid and the add-profile
 * slots. Every UI access goes through presenter.view with !! and a cast, so the view must be set
 * before any value arrives.
 */
package app.meldetro.wiring

import com.zalnomex.proto.project.a.R
import android.view.View
import androidx.lifecycle.Observer
import app.parentzone.garvenex.ChildProfileWithAge
import com.zalnomex.proto.project.a.zone_selection.ZoneSelectionActivity
import com.ralvalor.sdk.billingkit.w_2
import app.profile.ChildProfile
import app.profile.ProfileLoadState
import app.navigation.ScreenOrientation

/**
 * Presenter observer; [id] selects the observed value:
 * 0 authenticated user, 1 catalog status, 2 profile initialization state, 3 child profiles.
 */
class GarveNexObserver(val presenter: ZoneSelectionPresenter, val id: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (id) {
            0 -> {
                if (value == null) {
                    presenter.showSelectionScreen()
                }
            }
            1 -> {
                // Acts only after routeNext has stopped on a catalog that was not updated. The
                // flag is cleared before the call so that routeNext can set it again if the
                // catalog is still loading or failed.
                if (presenter.catalogRetryPending) {
                    presenter.catalogRetryPending = false
                    presenter.routeNext()
                }
            }
            2 -> {
                // The emitted value is ignored and the state is read again from the manager, so
                // only INITIALIZED leads to the onboarding check.
                if (presenter.childProfileManager.initializationState.value == ProfileLoadState.INITIALIZED) {
                    presenter.checkOnBoardingAndProceed()
                }
            }
            else -> {
                val profiles = value as List<*>
                val size = profiles.size
                // Up to four child cells are shown
                for (index in 0 until 4) {
                    // Profiles after the fourth are ignored and cells without a profile are
                    // hidden, so a list of two fills cells 0 and 1 and hides cells 2 and 3.
                    if (index < size) {
                        val profile = profiles[index] as ChildProfile
                        val ageInMonths = presenter.childProfileQualifier.ageInMonths(profile)
                        val childProfileWithAge = ChildProfileWithAge(profile, ageInMonths)
                        val screen = presenter.view!! as ZoneSelectionActivity
                        val cell = screen.getChildItemAt(index)
                        cell.profile = profile
                        cell.avatarView.setImageResource(profile.avatar.imageRes)
                        cell.nameView.text = profile.name
                        // Under a year the age is shown in months. Otherwise it is shown in whole
                        // years by integer division, using the plural form, so 30 months shows as
                        // 2 years and 11 months shows as 11 months.
                        val ageText: String = if (ageInMonths < 12) {
                            cell.resources.getString(R.string.age_in_months, ageInMonths)
                        } else {
                            val years = ageInMonths / 12
                            cell.resources.getQuantityString(R.plurals.age_in_years, years, years)
                        }
                        cell.subtitleView.text = ageText
                        (presenter.view!! as ZoneSelectionActivity).getChildItemAt(index).visibility = View.VISIBLE
                    } else {
                        (presenter.view!! as ZoneSelectionActivity).getChildItemAt(index).visibility = View.GONE
                    }
                }
                val orientation = (presenter.view!! as ZoneSelectionActivity).resources.configuration.orientation
                val screenOrientation = when (orientation) {
                    1 -> ScreenOrientation.PORTRAIT
                    2 -> ScreenOrientation.LANDSCAPE
                    else -> throw IllegalStateException(w_2.i(orientation, "Unknown orientation: "))
                }
                when (screenOrientation) {
                    // In portrait, slot 0 shows for fewer than two profiles, slot 1 for two or
                    // three, and addProfile3 only for exactly two; with three profiles only slot 1
                    // is visible.
                    ScreenOrientation.PORTRAIT -> {
                        (presenter.view!! as ZoneSelectionActivity).setAddProfileVisible(0, size < 2)
                        val addBottomLeft = size >= 2 && size < 4
                        (presenter.view!! as ZoneSelectionActivity).setAddProfileVisible(1, addBottomLeft)
                        val showBelow = size == 2
                        (presenter.view!! as ZoneSelectionActivity).addProfile3.visibility =
                            if (showBelow) View.VISIBLE else View.GONE
                    }
                    // Only slot 0 is set here, and it is shown for fewer than three profiles.
                    ScreenOrientation.LANDSCAPE -> {
                        (presenter.view!! as ZoneSelectionActivity).setAddProfileVisible(0, size < 3)
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
    }
}
