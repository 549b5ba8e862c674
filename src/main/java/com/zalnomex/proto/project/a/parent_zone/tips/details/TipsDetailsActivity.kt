/*
 * Shows the details of one tip, driven by the TipsMetadata that the launching intent carries under
 * "tips-metadata". onCreate reads that metadata, colours the status bar, binds the views and
 * builds a presenter from it. onStart attaches this activity as the presenter's view, then fills
 * the header card, title, illustration, web page and toolbar from the presenter's tips. onStop
 * detaches it again. The attach and detach checks require onStart and onStop to alternate
 * strictly, or an IllegalStateException is thrown.
 */
package com.zalnomex.proto.project.a.parent_zone.tips.details

import com.zalnomex.proto.project.a.R
import android.graphics.Color
import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import com.google.android.material.card.MaterialCardView
import app.profile.EventRelay
import app.tint.resources.ViewUtils
import app.tips.TipsMetadata
import tipsdetails.TipsDetailsPresenter
import tipsdetails.TipsDetailsView
import java.util.Locale

class TipsDetailsActivity : AppCompatActivity(), TipsDetailsView {

    companion object {

        const val DEFAULT_VALUE = 0
    }

    private lateinit var presenter: TipsDetailsPresenter
    private lateinit var nestedScrollView: NestedScrollView
    private lateinit var toolbar: Toolbar
    private lateinit var headerContainer: MaterialCardView
    private lateinit var illustration: ImageView
    private lateinit var title: TextView
    private lateinit var content: WebView

    /**
     * When the default up handling does not navigate, it falls back to onBackPressed. Either way
     * it returns true, so the event always counts as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        return if (super.onSupportNavigateUp()) {
            true
        } else {
            onBackPressed()
            true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate so the status bar colour can be set first. A missing
        // extra throws NullPointerException here.
        val metadata: TipsMetadata = intent.getParcelableExtra("tips-metadata")!!

        // Status bar uses the tip's primary color shaded towards black
        window.statusBarColor = ViewUtils.blend(metadata.primaryColor, 0.2f, Color.BLACK)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tips_details)

        nestedScrollView = findViewById(R.id.nested_scroll_view)
        toolbar = findViewById(R.id.tips_details_toolbar)
        headerContainer = findViewById(R.id.tips_details_header_container)
        illustration = findViewById(R.id.tips_details_illustration)
        title = findViewById(R.id.tips_details_title)
        content = findViewById(R.id.tips_details_content)
        // Reading .value evaluates the lazy block at once, so every onCreate, including after
        // recreation, builds a new presenter.
        presenter = lazy {
            TipsDetailsPresenter(metadata)
        }.value
    }

    override fun onStart() {
        super.onStart()
        check(presenter.view == null) { "A screen is already attached." }
        presenter.view = this
        val metadata = presenter.tips

        val container = headerContainer
        container.setCardBackgroundColor(metadata.primaryColor)
        val text = title
        text.setTextColor(metadata.textColor)
        val image = illustration
        image.setImageResource(metadata.illustrationResource)
        val header = title
        header.text = metadata.title

        val defaultLanguage = "en"
        val currentLanguage = Locale.getDefault().language
        val pageUrlMap = metadata.languageToUrl

        // The device language picks the page: if languageToUrl has that language code it is used,
        // otherwise "en". For example, "fr" with keys {en, de} loads the "en" URL. getValue throws
        // NoSuchElementException when neither key exists.
        val pageUrl = pageUrlMap.getValue(if (pageUrlMap.containsKey(currentLanguage)) currentLanguage else defaultLanguage)
        val html = content
        html.loadUrl(pageUrl)

        val bar = toolbar
        bar.setBackgroundColor(metadata.primaryColor)

        val parent = nestedScrollView
        val actionBarToolbar = toolbar
        // Each scroll change of the nested scroll view is passed to an EventRelay that holds the
        // toolbar.
        parent.setOnScrollChangeListener(EventRelay(actionBarToolbar))

        setSupportActionBar(actionBarToolbar)
        // The !! holds only because setSupportActionBar ran on the line before. The title is
        // cleared so the bar shows only the up icon.
        val supportActionBar = supportActionBar!!
        supportActionBar.title = ""
        supportActionBar.setDisplayHomeAsUpEnabled(true)
        supportActionBar.setHomeButtonEnabled(true)
        // arrowBackLight chooses between the light and dark back-arrow drawables.
        supportActionBar.setHomeAsUpIndicator(if (metadata.arrowBackLight) R.drawable.arrow_back_light else R.drawable.arrow_back_dark)
    }

    override fun onStop() {
        super.onStop()
        check(presenter.view == this) { "Cannot detach a screen that is not attached." }
        presenter.view = null
    }
}
