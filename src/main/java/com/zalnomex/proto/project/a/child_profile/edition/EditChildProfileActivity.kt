/*
 * Edits a child profile passed in the launching intent: it names the name, birth date, avatar and
 * favourite controls, hands them listener objects and gets an EditChildProfilePresenter from
 * ChooseAvatarDependencies. onCreate must finish before anything else runs, because it is the only
 * place that sets presenter. onStart attaches this screen as the presenter's view, fills the
 * fields and rebuilds the most-listened episode list. onStop saves a changed name, stops observing
 * and detaches, so starts and stops must strictly alternate. The presenter's avatar and
 * blocked-content observers are registered without a lifecycle and live only from onStart to
 * onStop.
 */
package com.zalnomex.proto.project.a.child_profile.edition

import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsTracker
import app.childprofile.avatar.AvatarSelectionListener
import app.childprofile.avatar.ChooseAvatarDependencies
import app.dropdown.ProfileFocusListener
import app.feed.ActionExecutor as ChildProfileEditView
import app.feed.DoneActionListener
import app.feed.EditChildProfilePresenter
import app.feed.EditProfileClickListener
import app.feed.FeedAdapter
import app.feed.MostListenedEpisodeData
import app.feed.TypedWrapper
import app.profile.ChildProfile
import app.profile.ChildProfileAvatar
import app.profile.EventRelay
import sorting.SortKeyComparator
import childselection.ChildSelectionScreen
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.app.CustomApplication
import com.zalnomex.proto.project.a.common.AlmaTextInputEditText
import com.zalnomex.proto.project.a.common.MonthPicker
import com.zalnomex.proto.project.a.common.YearPicker
import com.google.android.material.textfield.TextInputLayout
import settings.SettingsToggleListener

/**
 * Screen for editing a [ChildProfile]: name, birth date, avatar and favourite status,
 * together with the child's most listened episodes.
 */
class EditChildProfileActivity : ChildSelectionScreen(), ChildProfileEditView, AvatarSelectionListener {

    lateinit var mostListenedEpisodesTitle: TextView
    lateinit var favoriteLabel: TextView
    lateinit var enableFavorite: SwitchCompat
    lateinit var nameInputLayout: TextInputLayout
    lateinit var nameInputEditText: AlmaTextInputEditText

    lateinit var monthPicker: MonthPicker
    lateinit var yearPicker: YearPicker

    lateinit var avatar: ImageView
    lateinit var blockedContentsNumber: TextView

    /**
     * Set at the end of onCreate, and read by onStart, onStop, onAvatarSelected and hideKeyboard.
     */
    lateinit var presenter: EditChildProfilePresenter

    /**
     * Its item list is cleared and refilled on every onStart rather than updated in place.
     */
    lateinit var adapter: FeedAdapter

    companion object {
        /**
         * The flag given to the listener on the change-avatar label; the other listeners get
         * literal flags.
         */
        const val DEFAULT_FLAG = 0
    }

    /**
     * If the parent class does not handle the up action, it falls back to the back action, and it
     * reports the event as handled either way.
     */
    override fun onSupportNavigateUp(): Boolean {
        if (super.onSupportNavigateUp()) return true
        onBackPressed()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.child_profile_edit)

        // The non-null assertion makes the screen crash on creation if it was launched without a
        // ChildProfile under this key.
        val childProfile = intent.getParcelableExtra<ChildProfile>("extra-child-profile")!!

        val toolbar = findViewById<Toolbar>(R.id.action_bar)
        toolbar.title = resources.getString(R.string.child_profile_edit_title, childProfile.name)
        setSupportActionBar(toolbar)
        supportActionBar!!.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }

        mostListenedEpisodesTitle = findViewById(R.id.episodes_label)
        val mostListenedEpisodesRecycleView = findViewById<RecyclerView>(R.id.recycleView_episodes)
        favoriteLabel = findViewById(R.id.icon_info_favorite_label)
        enableFavorite = findViewById(R.id.favorite_status_switch)
        nameInputLayout = findViewById(R.id.name_input)
        nameInputEditText = findViewById(R.id.name_editText)
        monthPicker = findViewById(R.id.birth_month_picker)
        yearPicker = findViewById(R.id.birth_year_picker)

        avatar = findViewById(R.id.avatar)
        blockedContentsNumber = findViewById(R.id.blocked_contents_number)

        // The same listener class is bound to the disabled icon, its layout and the avatar label,
        // told apart only by the integer flag passed with this activity.
        findViewById<View>(R.id.icon_disabled).setOnClickListener(EditProfileClickListener(this, 1))
        enableFavorite.setOnCheckedChangeListener(SettingsToggleListener(this, 1))
        nameInputEditText.onFocusChangeListener = ProfileFocusListener(this, 3)
        nameInputEditText.setOnEditorActionListener(DoneActionListener(this))
        // Both pickers share one tracker type with the same flag, so a month change and a year
        // change go to listeners built the same way.
        monthPicker.listener = AnalyticsTracker(o = this, i = 6)
        yearPicker.listener = AnalyticsTracker(o = this, i = 6)

        val changeAvatarLabel = findViewById<TextView>(R.id.action_change_avatar)
        changeAvatarLabel.setOnClickListener(EditProfileClickListener(this, DEFAULT_FLAG))
        val nameText = childProfile.name
        changeAvatarLabel.text = resources.getString(R.string.child_profile_edit_change_avatar_btn, nameText)

        findViewById<View>(R.id.icon_disabled_layout).setOnClickListener(EditProfileClickListener(this, 2))

        val customProviderFactory = EventRelay(this, 2)
        adapter = FeedAdapter(customProviderFactory)
        val llm = LinearLayoutManager(this)
        mostListenedEpisodesRecycleView.layoutManager = llm
        mostListenedEpisodesRecycleView.adapter = adapter

        CustomApplication.serviceContainer
        val serviceContainer = CustomApplication.serviceContainer
        // The cast throws ClassCastException if the dependency object holds another presenter
        // type.
        presenter = ChooseAvatarDependencies(serviceContainer, childProfile, 1).presenter.value as EditChildProfilePresenter
    }


    /**
     * Does not change the presenter's profile or the image directly. It copies the profile with
     * the new avatar and passes the stored copy, matched by id, and the updated one to the
     * repository; first throws NoSuchElementException if no stored profile has that id.
     */
    override fun onAvatarSelected(avatar: ChildProfileAvatar) {
        val updatedProfile = presenter.childProfile.copy(avatar = avatar)
        val repository = presenter.childProfileManager
        val storedProfile = repository.profilesState.value.first { presenter.childProfile.id == it.id }
        repository.updateProfile(storedProfile, updatedProfile)
    }

    override fun onStart() {
        super.onStart()
        // Rejects a second attach, so a start without a matching stop fails fast.
        if (presenter.view != null) {
            throw IllegalStateException("A screen is already attached.")
        }
        presenter.view = this

        // Fields are refilled from the presenter's profile on every start, so edits not yet saved
        // are replaced.
        nameInputEditText.setText(presenter.childProfile.name)
        avatar.setImageResource(presenter.childProfile.avatar.resource)

        val profile = presenter.childProfile
        setDate(profile.birthMonth, profile.birthYear)

        // Builds one entry per listened episode, labelled with its season and episode number
        val episodeHistories = presenter.mostListenedContentManager.childState(presenter.childProfile.id).value
        // Each history entry becomes one row. For an episode third in its season's list, in a
        // season second in its serie's list, the label is S2:E3. indexOf returns -1 when the item
        // is missing, which gives 0 in the label.
        val mostListenedEpisodes = episodeHistories.map { history ->
            val episodeId = history.episodeId
            val episodeRepository = presenter.seasonRepository
            val episode = episodeRepository.getEpisodeById(episodeId)
            val season = episodeRepository.getSeasonByEpisode(episode)
            val serieRepository = presenter.serieRepository
            val serie = serieRepository.getSerieBySeason(season)
            val episodeSeason = episodeRepository.getSeasonByEpisode(episode)
            val episodeSerie = serieRepository.getSerieBySeason(episodeSeason)
            val episodeNumber = episodeSeason.episodes.indexOf(episode) + 1
            val episodeInfo = "S${episodeSerie.seasons.indexOf(episodeSeason) + 1}:E$episodeNumber"
            MostListenedEpisodeData(episode, serie.coverUrl, serie.title, episodeInfo, history.listeningCount)
        }.sortedWith(SortKeyComparator(6))

        // Shows the most listened episodes in the list
        adapter.items.clear()
        adapter.items.addAll(mostListenedEpisodes)
        // The whole list was replaced, so the adapter is told that everything changed.
        adapter.notifyDataSetChanged()

        // The title is shown only when there is at least one row, and its text is rebuilt with the
        // current name.
        if (mostListenedEpisodes.isNotEmpty()) {
            mostListenedEpisodesTitle.text =
                resources.getString(R.string.child_settings_episodes_so_far_label, presenter.childProfile.name)
            mostListenedEpisodesTitle.visibility = View.VISIBLE
        } else {
            mostListenedEpisodesTitle.visibility = View.GONE
        }

        // observeForever is not tied to the activity lifecycle, so onStop has to remove both
        // observers, and each start adds them again.
        presenter.childProfileManager.getProfileState(presenter.childProfile.id).observeForever(presenter.avatarObserver)
        presenter.contentBlockedManager.observeBlockedSerieIds(presenter.childProfile.id).observeForever(presenter.blockedContentsObserver)
    }

    override fun onStop() {
        super.onStop()
        val nameInput = nameInputEditText.text.toString()
        if (presenter.view != this) {
            throw IllegalStateException("Cannot detach a screen that is not attached.")
        }
        // Empty input is ignored, so clearing the field never renames the child, and an unchanged
        // name makes no call.
        if (nameInput.isNotEmpty() && presenter.childProfile.name != nameInput) {
            presenter.renameChild(nameInput)
        }

        // Stops observing only while the profile still exists in the repository
        val repository = presenter.childProfileManager
        if (repository.profilesState.value.any { it.id == presenter.childProfile.id }) {
            // This removal works only if getProfileState and observeBlockedSerieIds return the
            // same LiveData objects that were observed in onStart; if the profile is gone, the
            // observers are not removed.
            repository.getProfileState(presenter.childProfile.id).removeObserver(presenter.avatarObserver)
            presenter.contentBlockedManager.observeBlockedSerieIds(presenter.childProfile.id).removeObserver(presenter.blockedContentsObserver)
        }
        // Clearing the view lets the next onStart pass its attach check.
        presenter.view = null
    }

    /**
     * Called from onStart with the profile's stored month and year.
     */
    fun setDate(month: Int, year: Int) {
        monthPicker.setMonth(month)
        yearPicker.setYear(year)
    }

    /**
     * Saves the current text even when it is empty or unchanged, unlike the guarded rename in
     * onStop. It hides the soft keyboard only while the field has a window token, then clears
     * focus.
     */
    fun hideKeyboard() {
        presenter.renameChild(nameInputEditText.text.toString())

        val view = nameInputEditText.windowToken

        if (view != null) {
            val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view, InputMethodManager.HIDE_NOT_ALWAYS)
        }

        nameInputEditText.clearFocus()
    }

}
