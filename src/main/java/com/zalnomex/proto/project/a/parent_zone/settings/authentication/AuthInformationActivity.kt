/*
 * Shows the signed-in account screen. onCreate inflates the layout, builds the presenter from the
 * app scope, sets up the toolbar with an up arrow but no title, and binds every view field, with
 * delete taps sent to the presenter. onStart attaches this view to the presenter and onStop
 * detaches it, so the presenter is connected only while the screen is started. The delete button's
 * visibility is worked out again on each start.
 */
package com.zalnomex.proto.project.a.parent_zone.settings.authentication

import android.os.Bundle
import androidx.core.view.isVisible
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.garvenex.AuthDependencies as AuthInformationPresenter
import authinfo.AuthView
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.app.CustomApplication
import app.util.AppUtils

/**
 * An activity that shows information about the user's Auth account on the device.
 */
class AuthInformationActivity : AppCompatActivity(), AuthView {

    lateinit var presenter: AuthInformationPresenter

    private lateinit var titleView: TextView
    private lateinit var headerView: View
    lateinit var emailView: TextView
    private lateinit var timeView: TextView
    private lateinit var footerView: View
    private lateinit var deleteButton: View
    lateinit var loaderContainer: View
    lateinit var subscriptionLabel: View
    lateinit var subscriptionView: TextView
    lateinit var unlockContentView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth_information)

        val injector = CustomApplication.component
        val scope = AppUtils.getAppScope()
        // Reading .value at once creates the presenter right here in onCreate, so it exists before
        // onStart attaches to it.
        presenter = lazy { AuthInformationPresenter(scope) }.value

        setSupportActionBar(findViewById(R.id.nav_toolbar))
        // supportActionBar is non-null only after setSupportActionBar above, and the !! relies on
        // that order.
        with(supportActionBar!!) {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
        }

        // Every lateinit view is assigned from here on; reading one before onCreate reaches this
        // point throws UninitializedPropertyAccessException.
        titleView = findViewById(R.id.toolbar_title)
        headerView = findViewById(R.id.source_account_header)
        emailView = findViewById(R.id.name_text)
        timeView = findViewById(R.id.creation_date_text)
        footerView = findViewById(R.id.user_play_date_text)
        deleteButton = findViewById(R.id.delete_button)
        loaderContainer = findViewById(R.id.loader_container)
        subscriptionLabel = findViewById(R.id.subscription_label)
        subscriptionView = findViewById(R.id.subscription_text)
        unlockContentView = findViewById(R.id.unlock_content_view)

        deleteButton.setOnClickListener {
            presenter.deletePressed()
        }
    }

    /**
     * If the default up navigation does not handle the event, it falls back to back-press handling
     * and still reports the event as consumed.
     */
    override fun onSupportNavigateUp(): Boolean {
        if (super.onSupportNavigateUp()) {
            return true
        }

        onBackPressed()
        return true
    }

    override fun onStart() {
        super.onStart()
        // Attach is paired with detach in onStop, and the delete permission is read on every start
        // rather than once in onCreate.
        presenter.attach(this)
        // Take off the deletion button if it's not authorized.
        deleteButton.isVisible =
            presenter.authenticationManager.isDeleteUserAllowed
    }

    override fun onStop() {
        super.onStop()
        presenter.detach(this)
    }
}
