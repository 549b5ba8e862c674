/*
 * Shows the single-child confirmation dialog and passes its button clicks to a presenter. The
 * presenter is built in onCreate from the app graph, the ChildProfile argument and the host
 * context, which must implement ChildConfirmationCallback. It attaches in onStart, binding the
 * profile to the view found in onViewCreated, and detaches in onStop.
 */
package childselection

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import screens.BaseScreenFragment
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.child_zone.access.ChildSelectionItem
import com.google.firebase.messaging.r
import app.profile.ChildProfile
import app.util.AppUtils

class ChildSelectionFragment2 : BaseScreenFragment(R.layout.dialog_single_child_selection) {

    lateinit var presenter: ChildSelectionPresenter2
    lateinit var childProfileView: ChildSelectionItem

    private var checkBox: CheckBox? = null

    /**
     * Reading this before onViewCreated has found the checkbox throws.
     */
    val lockTaskCheckbox: CheckBox get() = checkBox!!

    override fun onStart() {
        super.onStart()
        presenter.attach(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.detach(this)
    }

    override fun onViewCreated(view: View) {
        childProfileView = view.findViewById(R.id.item_selection)
        checkBox = view.findViewById(R.id.checkbox_div)
        view.findViewById<View>(R.id.button_cancel).setOnClickListener { presenter.cancel() }
        view.findViewById<View>(R.id.button_approve).setOnClickListener { presenter.approve() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the host context does not implement the callback, creation fails with a
        // ClassCastException that names the required interface.
        val callback: ChildConfirmationCallback = try {
            context as ChildConfirmationCallback
        } catch (e: ClassCastException) {
            throw ClassCastException("Parent dialog fragment must implement \"SingleChildConfirmationContract.Callback\" interface")
        }

        // The ChildProfile argument is required, and a missing one fails here.
        val factory = r(
            AppUtils.appGraph(),
            requireArguments().getParcelable<ChildProfile>("ChildProfile")!!,
            callback,
        )

        presenter = (factory.e as Lazy<*>).value as ChildSelectionPresenter2
    }

}
