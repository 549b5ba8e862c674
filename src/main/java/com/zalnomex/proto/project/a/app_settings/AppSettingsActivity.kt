/*
 * Builds the settings presenter in onCreate by invoking a factory with the app component and kind
 * 1, then casting the result. It hands the presenter an AddOnManager wrapping this activity.
 */
package com.zalnomex.proto.project.a.app_settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.addon.AddOnManager
import app.di.BucketingProviderFactory
import com.zalnomex.proto.project.a.app.CustomApplication
import settings.AppSettingsPresenter

/**
 * App settings screen: its presenter holds the app settings and finishes the screen through its
 * callback.
 */
class AppSettingsActivity : AppCompatActivity() {

    lateinit var presenter: AppSettingsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs on every onCreate, so a recreated activity gets a newly built presenter.
        presenter = BucketingProviderFactory(CustomApplication.component, 1)() as AppSettingsPresenter
        presenter.callback = AddOnManager(this)
    }
}
