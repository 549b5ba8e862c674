/*
 * Handles focus loss on child-profile name inputs; gaining focus does nothing. For kind 2 the
 * target is the add-profile fragment, and the presenter's current name picks one of three input
 * styles. That style is applied through the presenter's fragment reference, and the soft keyboard
 * is then hidden. Any other kind treats the target as the edit-profile activity and only hides its
 * keyboard.
 */
package app.dropdown

import android.view.View
import android.view.inputmethod.InputMethodManager
import app.R
import app.childprofile.AddChildProfilePresenter
import com.zalnomex.proto.project.a.child_profile.AddChildProfileFragment
import com.zalnomex.proto.project.a.child_profile.edition.EditChildProfileActivity
import androidx.core.content.ContextCompat as ResourceColors

/**
 * Focus listener shared by several targets; [kind] selects the behaviour applied to [target].
 */
class ProfileFocusListener(
    val target: Any,
    val kind: Int,
) : View.OnFocusChangeListener
{
    override fun onFocusChange(
        v: View?, hasFocus: Boolean,
    )
    {
        when (kind)
        {
            2 ->
            {
                if (!hasFocus)
                {
                    // The keyboard is hidden through this fragment's input manager using the
                    // focused view's window token, so v must be non-null here.
                    val fragment = target as com.zalnomex.proto.project.a.child_profile.AddChildProfileFragment
                    val presenter = fragment.presenter
                    val childName = presenter.childName
                    // A null or empty name is not flagged as an error; the input just returns to
                    // its reset style.
                    if (childName.isNullOrEmpty())
                    {
                        presenter.fragment?.resetNameInputStyle()
                    }
                    else if (AddChildProfilePresenter.isValidName(childName))
                    {
                        // A valid name clears any error and sets the stroke colors from
                        // stroke_blue and the text color to air_force. When the presenter holds no
                        // fragment, this styling is skipped.
                        presenter.fragment?.let { view ->
                            view.enterNameInputLayout.error = null
                            val strokeColor = ResourceColors.getColor(view.requireContext(), R.color.air_force)
                            val colorStateList =
                                ResourceColors.getColorStateList(view.requireContext(), R.color.stroke_blue)!!
                            view.enterNameInputLayout.setBoxStrokeColorStateList(colorStateList)
                            view.enterNameInputEditText.setTextColor(strokeColor)
                        }
                    }
                    else
                    {
                        // A name that fails isValidName shows the name-detected error message and
                        // red text.
                        presenter.fragment?.let { view ->
                            view.enterNameInputLayout.error = view.requireContext()
                                .getString(R.string.error_name_detected)
                            val color = ResourceColors.getColor(view.requireContext(), R.color.red)
                            view.enterNameInputEditText.setTextColor(color)
                        }
                    }
                    (fragment.inputMethodManager as InputMethodManager).hideSoftInputFromWindow(
                        v!!.windowToken,
                        0
                    )
                }
            }

            else -> if (!hasFocus)
            {
                (target as EditChildProfileActivity).hideKeyboard()
            }
        }
    }

}
