/*
 * Handles observed values for SettingsPresenter, and the kind chooses the stream. Kind 0 takes the
 * child profile list, refills the settings adapter and turns its extra rows on or off. Any other
 * kind watches the signed-in user and sends the screen to sign-in when the user becomes null. Both
 * paths reach the screen through presenter.fragment, so values must arrive only while a fragment
 * is attached, or the !! throws.
 */
package app.parentzone.garvenex

import android.content.Context
import android.content.Intent

import androidx.lifecycle.Observer

import app.auth.AuthenticationUser
import com.zalnomex.proto.project.a.sign_in.SignInActivity
import app.profile.ChildProfile

class SettingsObserver(private val presenter: SettingsPresenter, private val kind: Int) :
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val children = value as List<ChildProfile>
                val adapter = presenter.fragment!!.adapter
                adapter.emptyItems.clear()
                adapter.emptyItems.addAll(children)
                adapter.buildSettingsMenu()

                // Three children turn showExtraRows on, and four or more turn it off. A second
                // rebuild happens only when the flag flips.
                if (children.size < 4) {
                    with(presenter.fragment!!.adapter) {
                        if (!showExtraRows) {
                            showExtraRows = true
                            buildSettingsMenu()
                        }
                    }
                } else {
                    with(presenter.fragment!!.adapter) {
                        if (showExtraRows) {
                            showExtraRows = false
                            buildSettingsMenu()
                        }
                    }
                }
            }

            else -> {
                val user = value as AuthenticationUser?
                if (user == null) {
                    val fragment = presenter.fragment!!
                    val context: Context = fragment.requireActivity()
                    context.startActivity(Intent(context, SignInActivity::class.java))
                    fragment.requireActivity().finish()
                }
            }
        }
    }
}
