/*
 * Shows avatars in a two-column grid with a confirm button, backed by a presenter built in
 * onCreate from the profile passed in the arguments. onStart attaches this fragment as the
 * presenter's view and refills the adapter, and onStop detaches it. The presenter reads `adapter`,
 * so onViewCreated must run before onStart.
 */
package app.childprofile.avatar

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsTracker as ItemListener
import app.profile.AvatarAdapter
import app.profile.ChildProfile
import screens.BaseScreenFragment
import app.tasks.ClickHandler
import app.util.AppUtils
import com.zalnomex.proto.project.a.R

class ChooseAvatarFragment : BaseScreenFragment(R.layout.fragment_choose_avatar) {
  lateinit var callback: AvatarSelectionListener
  lateinit var presenter: ChooseAvatarPresenter

  lateinit var adapter: AvatarAdapter

  override fun onViewCreated(view: View) = with(view) {
    adapter = AvatarAdapter()
    adapter.selectionCallback = avatarListener
    findViewById<RecyclerView>(R.id.recyclerView).run {
      layoutManager = GridLayoutManager(requireContext(), 2)
      adapter = this@ChooseAvatarFragment.adapter
    }

    findViewById<View>(R.id.confirmButton)
        .setOnClickListener(ClickHandler(this@ChooseAvatarFragment, 8))
  }

  override fun onCreate(savedInstanceState: Bundle?) = super.onCreate(savedInstanceState).also {
    try {
      // A context that does not implement the listener fails here, at creation, rather than later
      // on first use.
      callback = context as AvatarSelectionListener
    } catch (e: ClassCastException) {
      throw ClassCastException(
          "Parent dialog fragment must implement \"ChooseAvatarDialogFragment.Callback\" interface"
      )
    }

    val childProfile = requireArguments().getParcelable<ChildProfile>("extra-child-profile")
    // Kind 0 takes the factory's default branch, so a missing profile (null argument) is allowed
    // here.
    presenter = ChooseAvatarDependencies(AppUtils.getAppScope(), childProfile, 0)
        .presenter.value as ChooseAvatarPresenter
  }

  override fun onStart() {
    super.onStart()
    val presenter = presenter
    // Attach and detach are paired; a second attach without a detach throws IllegalStateException.
    check(presenter.view == null) { "A screen is already attached." }
    presenter.view = this
    presenter.updateAvatars()
  }

  override fun onStop() {
    super.onStop()
    val presenter = presenter
    check(presenter.view == this) { "Cannot detach a screen that is not attached." }
    presenter.view = null
  }

  /**
   * Set by the property initializer at construction, so it already exists when onViewCreated hands
   * it to the adapter.
   */
  val avatarListener = ItemListener(this, 5)
}
