/*
 * Builds the parent-zone access dialog by inflating its layout into this FrameLayout, choosing how
 * the root view handles window insets based on orientation, and wiring the close, validate,
 * change-PIN, background and ten PIN-pad keys to AccessDialogClickListener instances. Each
 * listener is given this view and an integer code, so the clicks are told apart by that code
 * rather than by separate listener classes. The presenter is null until setPresenter is called.
 * The title, body, validate button and two user-digit views are internal, so code in the same
 * module can reach them.
 */
package com.zalnomex.proto.project.a.parent_zone.access

import androidx.core.view.ViewCompat as F
import app.parentzone.access.AccessDialogClickListener
import app.parentzone.access.ParentAccessPresenter
import app.parentzone.access.ParentAccessView
import app.picker.InsetsPaddingListener
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.zalnomex.proto.project.a.R

class ParentZoneAccessDialogView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), ParentAccessView {

    private val headline: TextView
    internal val body: TextView
    private val pinHint: TextView
    internal val validateButton: TextView
    internal val title: TextView
    internal val userDigit1: TextView
    internal val userDigit2: TextView
    private val closeButton: View

    internal var presenter: ParentAccessPresenter? = null

    init {
        val layout = LayoutInflater.from(context).inflate(R.layout.view_parent_zone_access, this)

        val rootView = layout.findViewById<View>(R.id.parent_access_root_view)

        // The orientation is read only once, at construction. The view therefore switches between
        // the two inset paths only when it is recreated for a new configuration.
        val orientation = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape, the root view gets an InsetsPaddingListener through ViewCompat, so
            // window insets reach it through that listener instead of the call in the other
            // branch.
            F.setOnApplyWindowInsetsListener(rootView, InsetsPaddingListener())
        } else {
            com.bumptech.glide.c_2.d(rootView, false)
        }

        headline = layout.findViewById(R.id.parent_zone_access_headline)
        body = layout.findViewById(R.id.parent_zone_access_headline_body)
        validateButton = layout.findViewById(R.id.parent_zone_access_validate)
        pinHint = layout.findViewById(R.id.parent_zone_access_pin_hint)
        title = layout.findViewById(R.id.parent_zone_access_title)
        closeButton = layout.findViewById(R.id.parent_zone_access_close)
        userDigit1 = layout.findViewById(R.id.parent_zone_access_user_digit_1)
        userDigit2 = layout.findViewById(R.id.parent_zone_access_user_digit_2)

        // Every one of these listeners holds this view plus a code. The fourteen codes used below
        // are all distinct, and they must stay distinct for the clicks to be told apart.
        closeButton.setOnClickListener(AccessDialogClickListener(this, 0))
        validateButton.setOnClickListener(AccessDialogClickListener(this, 9))

        val resetPinHint = layout.findViewById<View>(R.id.parent_zone_access_change_pin)
        resetPinHint.setOnClickListener(AccessDialogClickListener(this, 10))

        // Inflating with this view as the parent returns this view itself. This listener therefore
        // sits on the whole dialog and receives taps that no clickable child consumes.
        layout.setOnClickListener(AccessDialogClickListener(this, 11))

        // Digit keys of the PIN pad
        layout.findViewById<View>(R.id.parent_zone_access_pin_zero).setOnClickListener(AccessDialogClickListener(this, 12))
        // The codes are not the digits on the keys: zero and one use 12 and 13, and two through
        // nine use 1 through 8. Any change here has to match whatever reads these codes.
        layout.findViewById<View>(R.id.parent_zone_access_pin_one).setOnClickListener(AccessDialogClickListener(this, 13))
        layout.findViewById<View>(R.id.parent_zone_access_pin_two).setOnClickListener(AccessDialogClickListener(this, 1))
        layout.findViewById<View>(R.id.parent_zone_access_pin_three).setOnClickListener(AccessDialogClickListener(this, 2))
        layout.findViewById<View>(R.id.parent_zone_access_pin_four).setOnClickListener(AccessDialogClickListener(this, 3))
        layout.findViewById<View>(R.id.parent_zone_access_pin_five).setOnClickListener(AccessDialogClickListener(this, 4))
        layout.findViewById<View>(R.id.parent_zone_access_pin_six).setOnClickListener(AccessDialogClickListener(this, 5))
        layout.findViewById<View>(R.id.parent_zone_access_pin_seven).setOnClickListener(AccessDialogClickListener(this, 6))
        layout.findViewById<View>(R.id.parent_zone_access_pin_eight).setOnClickListener(AccessDialogClickListener(this, 7))
        layout.findViewById<View>(R.id.parent_zone_access_pin_nine).setOnClickListener(AccessDialogClickListener(this, 8))
    }

    /**
     * This only stores the reference and has no other effect on the view.
     */
    fun setPresenter(presenter: ParentAccessPresenter) {
        this.presenter = presenter
    }

}
