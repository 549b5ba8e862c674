/*
 * A dialog screen that lists, for each child profile, the episode left to resume. onCreate
 * requires the host context to implement Callback and gets the presenter from the factory.
 * onViewCreated builds the list and its adapter. onStart attaches this fragment as the presenter's
 * screen and fills the adapter, and onStop detaches it. Because onStart reads the adapter,
 * onViewCreated must have run first.
 */
package parent.resumeepisode

import com.zalnomex.proto.project.a.R
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalnomex.proto.project.a.app.CustomApplication
import component.AppComponentProvider
import presenters.PresenterFactory
import app.profile.ChildProfile
import app.resume.ResumeEpisode
import profile.ProfileListener
import app.resume.ResumeEpisodeManager2 as DefaultResumeEpisodeManager
import screens.BaseScreenFragment
import app.tasks.ClickHandler

class ResumeEpisodeDialogFragment : BaseScreenFragment(R.layout.dialog_resume_episode) {
    lateinit var presenter: ResumeEpisodePresenter
    internal var callback: Callback? = null
    private lateinit var adapter: ResumeEpisodeAdapter
    private val adapterListener: ProfileListener = ProfileListener(this, 12)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the host context does not implement Callback, creation fails with a
        // ClassCastException that carries this message.
        callback = try {
            context as Callback
        } catch (e: ClassCastException) {
            throw ClassCastException("Parent dialog fragment must implement \"ResumeEpisodeDialogFragment.Callback\" interface")
        }
        CustomApplication.component
        val appComponent = AppComponentProvider.get()
        presenter = PresenterFactory(appComponent, 1).lazyPresenter.value as ResumeEpisodePresenter
    }

    override fun onStart() {
        super.onStart()
        // Only one screen may be attached at a time: a second onStart without the matching onStop
        // throws.
        if (presenter.screen != null) {
            throw IllegalStateException("A screen is already attached.")
        }
        presenter.screen = this
        val resumeEpisodes = (presenter.resumeEpisodeManager as DefaultResumeEpisodeManager).resumeEpisodes
        // Replace each child profile id with its profile, keeping the map's order
        val childProfileToResumeEpisodes = resumeEpisodes.mapKeys { entry ->
            (presenter.childProfileManager.profilesState.current() as List<ChildProfile>)
                .firstOrNull { it.id == entry.key }
                ?: throw IllegalStateException("Unknown child profile id: " + entry.key)
        }.toList()
        // The screen was just set to this fragment, so this reads its own adapter.
        val screen = presenter.screen!!
        val resumeEpisodeAdapter = screen.adapter
        // The whole list is replaced on each start and redrawn with a full data-set change.
        resumeEpisodeAdapter.items.clear()
        resumeEpisodeAdapter.items.addAll(childProfileToResumeEpisodes)
        resumeEpisodeAdapter.notifyDataSetChanged()
    }

    override fun onStop() {
        super.onStop()
        // Only the screen that onStart attached can be detached, which keeps each attach paired
        // with a detach.
        if (presenter.screen != this) {
            throw IllegalStateException("Cannot detach a screen that is not attached.")
        }
        presenter.screen = null
    }

    override fun onViewCreated(view: View) {
        val resumeEpisodesSelection = view.findViewById<RecyclerView>(R.id.resume_episode_dialog_list)
        resumeEpisodesSelection.layoutManager = LinearLayoutManager(requireContext())
        adapter = ResumeEpisodeAdapter()
        adapter.listener = adapterListener
        resumeEpisodesSelection.adapter = adapter
        view.findViewById<View>(R.id.resume_episode_dialog_close).setOnClickListener(ClickHandler(this, 16))
    }

    interface Callback {
        fun onResumeEpisodeSelected(childProfile: ChildProfile, resumeEpisode: ResumeEpisode)
    }
}
