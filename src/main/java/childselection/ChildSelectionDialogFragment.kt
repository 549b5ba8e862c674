package childselection

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.app.CustomApplication
import com.zalnomex.proto.project.a.child_zone.access.ChildSelectionItem
import screens.BaseScreenFragment
import app.util.AppUtils

class ChildSelectionDialogFragment : BaseScreenFragment(R.layout.dialog_child_selection) {

    lateinit var presenter: ChildSelectionPresenter

    lateinit var lockTaskCheckBox: CheckBox

    lateinit var childItem1: ChildSelectionItem

    lateinit var childItem2: ChildSelectionItem

    lateinit var childItem3: ChildSelectionItem

    lateinit var childItem4: ChildSelectionItem

    lateinit var callback: ChildSelectionCallback

    /**
     * Attaches this fragment to the presenter and starts observing the profile list.
     */
    override fun onStart() {
        super.onStart()

        /** Attach this fragment as the presenter's screen */
        val presenter = presenter
        if (presenter.screen != null) {
            throw IllegalStateException("A screen is already attached.")
        } else presenter.screen = this

        /** Observe the profile list */
        val profileListState = presenter.childProfileManager.profilesState
        val listener = presenter.presenterLazy
        profileListState.observeForever(listener)
    }

    /**
     * Stops observing the profile list and detaches this fragment from the presenter.
     */
    override fun onStop() {
        super.onStop()

        /** Only the attached fragment may detach */
        val presenter = presenter
        if (presenter.screen != this) {
            throw IllegalStateException("Cannot detach a screen that is not attached.")
        }

        /** Stop observing the profile list */
        val profileListState = presenter.childProfileManager.profilesState
        val listener = presenter.presenterLazy
        profileListState.removeObserver(listener)

        presenter.screen = null
    }

    /**
     * Binds the views and their click listeners.
     */
    override fun onViewCreated(view: View) {
        // Find the checkbox to lock the device
        lockTaskCheckBox = view.findViewById(R.id.lock_task_check_box)

        childItem1 = view.findViewById(R.id.item_child_1)
        childItem2 = view.findViewById(R.id.item_child_2)
        childItem3 = view.findViewById(R.id.item_child_3)
        childItem4 = view.findViewById(R.id.item_child_4)

        childItem1.setOnClickListener(ChildItemClickListener(this, 0))
        childItem2.setOnClickListener(ChildItemClickListener(this, 1))
        childItem3.setOnClickListener(ChildItemClickListener(this, 2))
        childItem4.setOnClickListener(ChildItemClickListener(this, 3))

        view.findViewById<View>(R.id.dialog_cancel_button).setOnClickListener(ChildItemClickListener(this, 4))
    }

    fun getChildItem(position: Int): ChildSelectionItem {
        return when(position) {
            0 -> childItem1
            1 -> childItem2
            2 -> childItem3
            3 -> childItem4
            else -> throw Exception("Position not supported : $position")
        }
    }

    /** Retrieve the child profile which has been selected */
    fun selectChild(childSelectionItem: ChildSelectionItem) {
        val isChecked = lockTaskCheckBox.isChecked
        val presenter = presenter
        val childProfile = childSelectionItem.childProfile
        presenter.childProfileManager.currentProfile
            .value = childProfile
        val screen = presenter.screen!!
        screen.dismiss()

        /** Hand the lock task choice to the zone presenter */
        val presenter2 = screen.callback
        (presenter2 as ChildSelectionScreen).childSelectionPresenter.onLockTaskSelected(isChecked)
    }

    /**
     * Fetch the parent implementing the callback interface,
     * otherwise throw an exception.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            val parent = context
            callback = parent as ChildSelectionCallback
        } catch (e: ClassCastException) {
            throw ClassCastException("Parent dialog fragment must implement \"ChildSelectionDialogFragment.Callback\" interface")
        }

        /** Setup presenter */
        val appComponent = CustomApplication.serviceContainer
        val appScope = AppUtils.getAppScope()
        presenter = ChildSelectionDependencies(
            appScope, 0
        ).lazyPresenter.getValue() as ChildSelectionPresenter
    }
}
