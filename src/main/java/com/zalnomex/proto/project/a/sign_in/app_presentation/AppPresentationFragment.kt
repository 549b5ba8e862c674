/*
 * Onboarding fragment with a paged intro, a dots indicator and a dialog that collects two text
 * values. onCreate requires the host context to implement SignInNavigator and builds the
 * presenter. onViewCreated wires the pager, the indicator and two click targets to one listener
 * class, told apart by codes 0 and 1. The fragment is set as the presenter's fragment only between
 * onResume and onPause, and onCreate must run first because those callbacks read presenter.
 */
package com.zalnomex.proto.project.a.sign_in.app_presentation

import com.zalnomex.proto.project.a.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zalnomex.proto.project.a.app.CustomApplication
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator
import di.AppDependencies
import factories.AppPresentationScreenFactory
import signin.AppPresentationPresenter
import signin.DotsPageChangeListener
import signin.OnboardingAdapter
import signin.PresentationClickListener
import ralralor.DialogClickListener
import signin.SignInNavigator

class AppPresentationFragment : Fragment(R.layout.fragment_app_presentation) {

    lateinit var callback: SignInNavigator
    private lateinit var viewPager: ViewPager2
    lateinit var pageIndicator: WormDotsIndicator
    lateinit var presenter: AppPresentationPresenter

    /**
     * Attaching here and detaching in onPause means presenter.fragment is non-null only while the
     * fragment is resumed.
     */
    override fun onResume() {
        super.onResume()
        check(presenter.fragment == null) { "A screen is already attached." }
        presenter.fragment = this
    }

    override fun onPause() {
        super.onPause()
        check(presenter.fragment == this) { "Cannot detach a screen that is not attached." }
        presenter.fragment = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewPager = view.findViewById<ViewPager2>(R.id.intro_pager).apply {
            adapter = OnboardingAdapter()
            // The page change listener gets this fragment rather than the pager.
            registerOnPageChangeCallback(DotsPageChangeListener(this@AppPresentationFragment))
            // ViewPager2's first child is its internal RecyclerView, and OVER_SCROLL_NEVER on it
            // removes the overscroll glow. The cast throws ClassCastException if that child is
            // anything else.
            val view = getChildAt(0)
            (view as RecyclerView).overScrollMode = View.OVER_SCROLL_NEVER
        }

        view.findViewById<View>(R.id.get_started)
                .setOnClickListener(PresentationClickListener(0, this))

        pageIndicator = view.findViewById<WormDotsIndicator>(R.id.page_indicator).apply {
            val pager = viewPager
            // The adapter is set before this call, so the indicator is bound to a pager that
            // already has its pages.
            setViewPager2(pager)
        }

        // The version stamp uses the same listener class as get_started but with code 1 instead of
        // 0.
        view.findViewById<View>(R.id.version_stamp).setOnClickListener(PresentationClickListener(1, this))

    }

    fun showInputDialog() {
        // The dialog view is inflated without a parent and is only attached by setView below.
        val promptsView = LayoutInflater.from(requireContext())
                .inflate(R.layout.dialog_custom_url,
                        null)

        val urlInput = promptsView
                .findViewById<EditText>(R.id.user_url_input)
        val endpointInput = promptsView
                .findViewById<EditText>(R.id.url_param_input)

        // The positive button gets both EditTexts, not their text, so the values are read when the
        // button is clicked. The negative button just cancels the dialog.
        AlertDialog.Builder(requireContext())
                .setTitle(R.string.url_dialog_title)
                .setPositiveButton(R.string.delivery_location_set, DialogClickListener(this, urlInput, endpointInput, 1))
                .setNegativeButton(R.string.action_cancel) { dialog, _ ->
                    dialog.cancel()
                }
                .setView(promptsView)
                .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The context is the host the fragment is attached to. A host that does not implement
        // SignInNavigator is reported through a rethrown ClassCastException with a clearer
        // message.
        callback = try {
            context as SignInNavigator
        } catch (e: ClassCastException) {
            throw ClassCastException("Parent fragment must implement \"AppPresentationFragment.Callback\" interface")
        }
        val factory = run {
            val relationshipFactory = CustomApplication.component
            val detailsFactory = AppDependencies.serviceContainer()
            detailsFactory
        }
        // Built the same way as SignInActivity's presenter, but through
        // AppPresentationScreenFactory with argument 3.
        presenter = AppPresentationScreenFactory(factory, 3).presenter.value
    }
}
