/*
 * Shows every season and its episodes in one RecyclerView list. onCreate takes the season
 * repository and the content downloader from the app scope and registers two EpisodeDelegate
 * instances on an EpisodesAdapter. It then builds a flat item list in which each season is
 * followed by its episodes, and hands that list to the adapter.
 */
package com.zalnomex.proto.project.a

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalnomex.proto.project.a.app.CustomApplication
import androidx.appcompat.app.AppCompatActivity as CompatActivity
import app.pager3.ContentDownloadManager
import app.util.AppUtils
import season.SeasonRepository
import episodes2.AdapterDelegateInit
import episodes2.EpisodesAdapter
import episodes2.ListPredicate
import episodes2.ViewInflater
import app.delegates.EpisodeDelegate

class ContentDownloaderTestActivity : CompatActivity() {

    /**
     * lateinit and assigned in onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contentDownloader: ContentDownloadManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download_test)

        val component = CustomApplication.component

        val seasonRepository: SeasonRepository = AppUtils.getAppScope().getSeasonRepository()
        contentDownloader = AppUtils.getAppScope().getContentDownloader()

        val recyclerView: RecyclerView = findViewById(R.id.episode_contents)
        recyclerView.layoutManager = LinearLayoutManager(this)

        val adapter = EpisodesAdapter()
        val delegatesManager = adapter.delegatesManager
        // Both delegates share the episode layout. They differ in ListPredicate's second argument,
        // AdapterDelegateInit's number and the ViewInflater factory, and both are registered
        // before the adapter is attached to the list.
        delegatesManager.addDelegate(
            EpisodeDelegate(
                R.layout.episode,
                ListPredicate(3, 1),
                AdapterDelegateInit(this, 1),
                ViewInflater.CHILD_VIEW_FACTORY
            )
        )
        delegatesManager.addDelegate(
            EpisodeDelegate(
                R.layout.episode,
                ListPredicate(3, 0),
                AdapterDelegateInit(this, 0),
                ViewInflater.PARENT_VIEW_FACTORY
            )
        )

        recyclerView.adapter = adapter

        val seasons = seasonRepository.getSeasons()
        val items = mutableListOf<Any>()
        // Keeps season order with episodes inline: season A with e1 and e2, then B with e3, gives
        // [A, e1, e2, B, e3].
        for (season in seasons) {
            items.add(season)
            for (episode in season.episodes) {
                items.add(episode)
            }
        }
        adapter.items = items
        adapter.refresh()
    }
}
