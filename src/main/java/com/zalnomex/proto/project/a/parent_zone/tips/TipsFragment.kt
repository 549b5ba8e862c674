/*
 * Shows a grid of six fixed tips and sends a tapped tip to TipsPresenter.openTip. onCreate gets
 * the presenter from PresenterProvider using the app scope. onViewCreated builds the grid and an
 * adapter whose listener forwards taps. onResume attaches the screen and reloads the tips into
 * that adapter, and onPause detaches the screen. Both presenter and adapter are lateinit, so
 * onResume depends on both earlier steps having run.
 */
package com.zalnomex.proto.project.a.parent_zone.tips

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tips.TipsMetadata
import app.childhood.tips.TipsListener
import app.childhood.tips.TipsPresenter
import app.childhood.tips.TipsSpanSizeLookup
import app.search.SearchAdapter
import androidx.core.content.ContextCompat as ViewUtils
import app.activity.LayoutFragment
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.app.CustomApplication
import childselection.MeldeTroDependencies as PresenterProvider
import scope.getAppScope

class TipsFragment : LayoutFragment(R.layout.recycler_view_fragment) {
    lateinit var presenter: TipsPresenter

    lateinit var adapter: SearchAdapter

    override fun onResume() {
        super.onResume()
        // The screen is attached on resume and dropped on pause, so the presenter holds it only
        // while the fragment is in the foreground.
        presenter.takeScreen(this)

        // Every colour and name below is resolved through this context, which is taken from the
        // presenter's tips repository.
        val ctx = presenter.tipsRepository.context
        // Each tip pairs an id with a theme colour, a white foreground, an icon, a divider flag, a
        // localised name and one HTML asset page per language key, here only "en" and "fr". The
        // array is rebuilt on every resume, so the string and colour lookups repeat each time.
        val tips = arrayOf(
                TipsMetadata(
                        id = "tips_lock_app",
                        theme = ViewUtils.getColor(ctx, R.color.color_lock_app),
                        fgColor = ViewUtils.getColor(ctx, R.color.color_white),
                        resId = R.drawable.ic_pin,
                        hasDivider = true,
                        name = ctx.getString(R.string.pin_tips_title),
                        htmlPaths = mapOf("en" to "file:///android_asset/tips/lock_app/guided_access_en.html",
                                "fr" to "file:///android_asset/tips/lock_app/guided_access_fr.html")),
                TipsMetadata(
                        id = "tips_anti_zapping",
                        theme = ViewUtils.getColor(ctx, R.color.theme_anti_zapping),
                        fgColor = ViewUtils.getColor(ctx, R.color.color_white),
                        resId = R.drawable.ic_anti_zapping,
                        hasDivider = true,
                        name = ctx.getString(R.string.anti_zapping_details_title),
                        htmlPaths = mapOf("en" to "file:///android_asset/tips/anti_zapping/anti_zapping_en.html",
                                "fr" to "file:///android_asset/tips/anti_zapping/anti_zapping_fr.html")),
                TipsMetadata(
                        id = "tips_child_timer",
                        theme = ViewUtils.getColor(ctx, R.color.theme_child_timer),
                        fgColor = ViewUtils.getColor(ctx, R.color.color_white),
                        resId = R.drawable.ic_timer,
                        hasDivider = true,
                        name = ctx.getString(R.string.child_timer_details_title),
                        htmlPaths = mapOf("en" to "file:///android_asset/tips/child_timer/child_timer_en.html",
                                "fr" to "file:///android_asset/tips/child_timer/child_timer_fr.html")),
                TipsMetadata(
                        id = "tips_do_not_disturb",
                        theme = ViewUtils.getColor(ctx, R.color.theme_do_not_disturb),
                        fgColor = ViewUtils.getColor(ctx, R.color.color_white),
                        resId = R.drawable.ic_do_not_disturb,
                        hasDivider = true,
                        name = ctx.getString(R.string.do_not_disturb_details_title),
                        htmlPaths = mapOf("en" to "file:///android_asset/tips/do_not_disturb/do_not_disturb_en.html",
                                "fr" to "file:///android_asset/tips/do_not_disturb/do_not_disturb_fr.html")),
                TipsMetadata(
                        id = "tips_airplane_mode",
                        theme = ViewUtils.getColor(ctx, R.color.theme_airplane_mode),
                        fgColor = ViewUtils.getColor(ctx, R.color.color_white),
                        resId = R.drawable.ic_airplane_mode,
                        hasDivider = true,
                        name = ctx.getString(R.string.airplane_mode_details_title),
                        htmlPaths = mapOf("en" to "file:///android_asset/tips/airplane_mode/plane_mode_en.html",
                                "fr" to "file:///android_asset/tips/airplane_mode/plane_mode_fr.html")),
                TipsMetadata(
                        id = "tips_night_mode",
                        theme = ViewUtils.getColor(ctx, R.color.theme_night_mode),
                        fgColor = ViewUtils.getColor(ctx, R.color.color_white),
                        resId = R.drawable.ic_night_mode,
                        hasDivider = true,
                        name = ctx.getString(R.string.night_mode_details_title),
                        htmlPaths = mapOf("en" to "file:///android_asset/tips/night_mode/night_mode_en.html",
                                "fr" to "file:///android_asset/tips/night_mode/night_mode_fr.html")))

        val itemsLst = tips.toList()

        adapter.run {
            // The cast assumes the adapter's data is an ArrayList; any other list type throws
            // ClassCastException here.
            val dataList = data as ArrayList<TipsMetadata>
            // Clearing before adding stops repeated resumes from stacking duplicates, so the list
            // always ends up holding exactly these six tips.
            dataList.clear()
            dataList.addAll(itemsLst)
            // items gets its own copy of the refreshed list, so later edits to data leave it
            // unchanged. notifyDataSetChanged then redraws every cell.
            items = ArrayList(dataList)
            notifyDataSetChanged()
        }

    }

    override fun onPause() {
        super.onPause()
        presenter.dropScreen(this)
    }

    override fun onViewCreated(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)

        // The column count comes from resources, so it can differ by configuration.
        // TipsSpanSizeLookup decides how many of those columns each item spans.
        val columns = resources.getInteger(R.integer.tips_column_count)
        val layoutManager = GridLayoutManager(context, columns).apply {
            spanSizeLookup = TipsSpanSizeLookup(this@TipsFragment)
        }
        recyclerView.layoutManager = layoutManager

        // The listener reads presenter only when a tap arrives, after onCreate has assigned it.
        adapter = SearchAdapter(object : TipsListener { override fun onTipClicked(tip: TipsMetadata) = presenter.openTip(tip) })
        recyclerView.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = CustomApplication.component
        val appScope = component.getAppScope()

        // PresenterProvider is built with the app scope and 1, and its lazyPresenter is read at
        // once, so the presenter exists before any later callback uses it.
        presenter = PresenterProvider(appScope, 1).lazyPresenter.getValue()
    }

}
