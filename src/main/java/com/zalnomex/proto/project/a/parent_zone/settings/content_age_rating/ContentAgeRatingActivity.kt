/*
 * Lists child profiles so a content age rating can be set for each one. onCreate sets up the
 * toolbar and builds the RecyclerView with its adapter and divider decoration. It obtains the
 * presenter last. Profile clicks are sent to the presenter, which is attached in onStart and
 * detached in onStop.
 */
package com.zalnomex.proto.project.a.parent_zone.settings.content_age_rating

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.childprofile.ui.ChildProfileListAdapter
import app.childprofile.ui.ScopedLazyHolder
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.app.CustomApplication
import contentrating.ContentAgeRatingPresenter
import contentrating.ContentAgeRatingView
import app.parentzone.garvenex.ChildProfileDividerDecoration
import app.util.AppUtils

/**
 * An activity displaying a list of profiles allowing setting content age rating for each profile.
 */
class ContentAgeRatingActivity : AppCompatActivity(), ContentAgeRatingView {
    lateinit var presenter: ContentAgeRatingPresenter
    lateinit var adapter: ChildProfileListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_age_rating)

        setSupportActionBar(findViewById(R.id.content_age_rating_toolbar))
        with(supportActionBar!!) {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
        }

        val recyclerView = findViewById<RecyclerView>(R.id.content_age_rating_list)

        recyclerView.layoutManager = LinearLayoutManager(this)

        // The click lambda reads presenter only when a profile is clicked, so it is fine that
        // presenter is assigned at the end of onCreate, as long as no click arrives before that.
        adapter =
            ChildProfileListAdapter(
                this,
                { presenter.onProfileClicked(it) },
                false
            )
        recyclerView.adapter = adapter
        // Dividers are drawn in white at alpha 0x33, which is about 20% opacity.
        val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#33FFFFFF")
        }
        val dividerHorizontalPadding = recyclerView.context.resources.getDimensionPixelOffset(R.dimen.padding_regular)
        // An empty Rect gives all-zero insets.
        val dividerInsets = Rect()
        recyclerView.addItemDecoration(
            ChildProfileDividerDecoration(
                dividerHorizontalPadding,
                dividerInsets,
                dividerPaint
            )
        )

        val injector = CustomApplication.component
        // The cast throws ClassCastException if the held value is not a ContentAgeRatingPresenter.
        // It must run in onCreate because onStart uses presenter.
        presenter = ScopedLazyHolder(AppUtils.getAppScope(), 1).lazyPresenter.value as ContentAgeRatingPresenter
    }

    override fun onStart() {
        super.onStart()
        presenter.attach(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.detach(this)
    }

    override fun onSupportNavigateUp(): Boolean {
        if (super.onSupportNavigateUp()) {
            return true
        }

        onBackPressed()
        return true
    }
}
