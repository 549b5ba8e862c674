/*
 * Every input writes into the presenter, which then rebuilds the whole state to render. The
 * fragment registers itself with the presenter in onStart and clears it in onStop, adding and
 * removing the presenter-owned observers in step. Creating a profile hands off to the host:
 * onboarding moves to zone selection, and any other host finishes.
 */
package com.zalnomex.proto.project.a.child_profile

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import app.analytics.AnalyticsTracker
import app.auth.FactoryDispatcher
import app.bralavik.analytics.DisplaySource
import app.childprofile.AddChildProfilePresenter
import app.childprofile.AddChildProfileState
import app.childprofile.AddChildProfileView
import app.childprofile.AvatarPickerRequester
import app.childprofile.provider.ChildProfileProviderFactory
import app.dropdown.ProfileFocusListener
import app.util.AppUtils
import com.google.android.material.textfield.TextInputLayout
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.common.AlmaTextInputEditText
import com.zalnomex.proto.project.a.common.MonthPicker
import com.zalnomex.proto.project.a.common.YearPicker
import onboardingflow.OnBoardingScreen
import picker.YearChangeListener

/**
 * Form creating a child profile: name, birth month and year, and avatar. Shown by the onboarding
 * for the first profile and by [AddChildProfileActivity] for the next ones.
 */
class AddChildProfileFragment : Fragment(R.layout.fragment_add_child_profile), AddChildProfileView, YearChangeListener {

    /**
     * Assigned in onCreate, so it is set before onViewCreated and onStart read it.
     */
    lateinit var presenter: AddChildProfilePresenter

    /**
     * The input method manager, read by the name field's focus listener to hide the keyboard.
     */
    val inputMethodManager by lazy(FactoryDispatcher(this, 1))

    /**
     * Bound in onViewCreated; touching them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var enterNameInputLayout: TextInputLayout
    lateinit var enterNameInputEditText: AlmaTextInputEditText
    lateinit var avatar: ImageView
    lateinit var createButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host activity's type decides the source the presenter is built for.
        val source = if (requireActivity() is OnBoardingScreen) DisplaySource.ON_BOARDING else DisplaySource.ZONE_SELECTION
        presenter = ChildProfileProviderFactory(AppUtils.getAppScope(), source).presenter.value as AddChildProfilePresenter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        enterNameInputLayout = view.findViewById(R.id.name_input)
        enterNameInputEditText = view.findViewById(R.id.name_editText)
        avatar = view.findViewById(R.id.avatar)
        createButton = view.findViewById(R.id.create_profile_button)

        // Each keystroke stores the name, or null when the text is null, then re-renders so the
        // create button's enabled state follows.
        enterNameInputEditText.doAfterTextChanged { text ->
            presenter.childName = text?.toString()
            render(presenter.buildState())
        }
        enterNameInputEditText.onFocusChangeListener = ProfileFocusListener(this, 2)
        // Month changes go to a separate listener built with this fragment, while year changes
        // arrive through onYearChanged.
        view.findViewById<MonthPicker>(R.id.birth_month_picker).listener = AnalyticsTracker(this, 7)
        view.findViewById<YearPicker>(R.id.birth_year_picker).listener = this

        // The host opens the avatar dialog and hands the pick to the shared view model.
        avatar.setOnClickListener { (requireActivity() as AvatarPickerRequester).showChooseAvatarDialog() }
        // The profile is created before navigating, so finish or the switch to zone selection
        // follows the create call.
        createButton.setOnClickListener {
            presenter.createChildProfile()
            val host = requireActivity()
            if (host is OnBoardingScreen) host.navigateToZoneSelection() else host.finish()
        }
    }

    /**
     * Attached here and detached in onStop, together with the observers of the picked avatar and
     * of the stored profiles.
     */
    override fun onStart() {
        super.onStart()
        // Throws IllegalStateException if the presenter still holds another screen, for example
        // one whose onStop has not run.
        check(presenter.fragment == null) { "A screen is already attached." }
        presenter.fragment = this
        presenter.chooseAvatarManager.avatarLiveData.observeForever(presenter.primaryExecutor)
        presenter.childProfileManager.profilesState.observeForever(presenter.secondaryExecutor)
        // Rendering at once shows the current state without waiting for an observer to fire.
        render(presenter.buildState())
    }

    override fun onStop() {
        super.onStop()
        // Observers are removed before fragment is cleared, so a late callback still finds this
        // screen.
        check(presenter.fragment == this) { "Cannot detach a screen that is not attached." }
        presenter.chooseAvatarManager.avatarLiveData.removeObserver(presenter.primaryExecutor)
        presenter.childProfileManager.profilesState.removeObserver(presenter.secondaryExecutor)
        presenter.fragment = null
    }

    override fun onYearChanged(position: Int) {
        presenter.birthYear = position
        // Goes through presenter.fragment with !!, so a year change arriving while detached throws
        // a NullPointerException.
        presenter.fragment!!.render(presenter.buildState())
    }

    /**
     * Only the avatar and the button are written; the name field is never set here, so
     * re-rendering cannot retrigger doAfterTextChanged.
     */
    override fun render(state: AddChildProfileState) {
        avatar.setImageResource(state.avatar.resource)
        createButton.isEnabled = state.isFormComplete
    }

    /**
     * Clears any error on the layout and restores the blue stroke and air_force text colours.
     */
    fun resetNameInputStyle() {
        enterNameInputLayout.error = null
        enterNameInputLayout.setBoxStrokeColorStateList(ContextCompat.getColorStateList(requireContext(), R.color.stroke_blue)!!)
        enterNameInputEditText.setTextColor(ContextCompat.getColor(requireContext(), R.color.air_force))
    }
}
