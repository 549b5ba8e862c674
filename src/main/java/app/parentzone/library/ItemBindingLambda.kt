/*
 * Fills a bound cell with the item the adapter holds at the holder's position, for fourteen kinds
 * of cell across library, child profile, search, storage and home lists. Each kind fixes which
 * type owner is cast to, which list is read and which setter on view is called. The payload list
 * passed to invoke is not read. owner, holder and view are stored at construction, so one instance
 * serves every later bind of that holder. A mismatched owner, view or item type fails with
 * ClassCastException, and a null items or rows list fails with NullPointerException.
 */
package app.parentzone.library

import com.zalnomex.proto.project.a.R
import androidx.core.content.ContextCompat as PermissionChecker
import app.childprofile.ui.ChildProfileListAdapter
import app.home.LockableHomeSection
import app.parentzone.home.HeroesSection
import app.parentzone.home.ParentHomeSection
import app.search.SearchAdapter
import app.search.SectionEpisodes
import app.search.SectionSeasons
import app.search.SectionSeries
import app.storage.seasons.StorageSeasonMetadata
import app.tips.TipsMetadata
import sections.EarlyChildhoodSectionListener
import ralralor.ChildProfileAdapter
import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomeFavoriteCellView
import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomePromotedSeasonCellView
import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomeSectionCellView
import com.zalnomex.proto.project.a.parent_zone.library.SeasonCellView
import com.zalnomex.proto.project.a.parent_zone.library.home_feed.HeroesCell
import com.zalnomex.proto.project.a.parent_zone.library.home_feed.PromotedSeasonCellView
import com.zalnomex.proto.project.a.parent_zone.library.home_feed.SectionCellView
import com.zalnomex.proto.project.a.parent_zone.search.ResultSearchSectionEpisodesCell
import com.zalnomex.proto.project.a.parent_zone.search.ResultSearchSectionSeasonsCell
import com.zalnomex.proto.project.a.parent_zone.search.ResultSearchSectionSeriesCell
import com.zalnomex.proto.project.a.parent_zone.settings.storage.StorageSeasonCell
import com.zalnomex.proto.project.a.parent_zone.tips.TipsCellView
import season.LockableSeason
import season.SeasonMetadata
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewHolder as DelegateViewHolder

/**
 * owner is the object the data comes from, and view is the cell that receives it. Both are typed
 * Any? and are cast inside each branch.
 */
class ItemBindingLambda(
    val owner: Any?,
    val holder: DelegateViewHolder<*>,
    val view: Any?,
    val kind: Int
) : Function1<List<*>, Unit> {

    /**
     * Each branch reads the item at holder.position when it is called, so that position must lie
     * inside the list and the item there must match the kind.
     */
    override fun invoke(p1: List<*>): Unit =
        when (kind) {
            0 -> {
                (owner as LibraryAdapter).let {
                    (view as SectionCellView).setSection(
                            it.items!![holder.position] as ParentHomeSection)
                }
            }
            1 -> {
                (owner as LibraryAdapter).let {
                    (view as SeasonCellView).setSeason(
                            it.items!![holder.position] as SeasonMetadata)
                }
            }
            2 -> {
                (owner as LibraryAdapter).let {
                    (view as HeroesCell).setHeroes(
                            it.items!![holder.position] as HeroesSection)
                }
            }
            // PromotedSeason entries are unwrapped, so the cell receives the plain SeasonMetadata.
            3 -> {
                (owner as LibraryAdapter).let {
                    (view as PromotedSeasonCellView).setSeason(
                            (it.items!![holder.position] as PromotedSeason).season)
                }
            }
            // Same section binding as kind 0, but it reads ChildProfileListAdapter.rows instead of
            // items.
            4 -> {
                (owner as ChildProfileListAdapter).let {
                    (view as SectionCellView).setSection(
                            it.rows!![holder.position] as ParentHomeSection)
                }
            }
            5 -> {
                (owner as SearchAdapter).let {
                    (view as ResultSearchSectionEpisodesCell).setEpisodes(
                            (it.items!![holder.position] as SectionEpisodes)
                                .episodes)
                }
            }
            6 -> {
                (owner as SearchAdapter).let {
                    (view as ResultSearchSectionSeriesCell).setSeries(
                            (it.items!![holder.position] as SectionSeries).series)
                }
            }
            7 -> {
                (owner as SearchAdapter).let {
                    (view as ResultSearchSectionSeasonsCell).setSeasons(
                            (it.items!![holder.position] as SectionSeasons)
                                .seasons)
                }
            }
            8 -> {
                (owner as StorageSeasonCell).let {
                    // Unlike the other kinds, this one takes the item from holder.item instead of
                    // indexing a list. It stores the item on the cell, then installs a listener
                    // built from view and this holder.
                    it.season = holder.item as StorageSeasonMetadata
                    it.setListener(EarlyChildhoodSectionListener(
                        26,
                        view as ChildProfileAdapter,
                        this.holder
                    ))
                }
            }
            9 -> {
                (owner as SearchAdapter).let {
                    (view as HeroesCell).setHeroes(
                            it.items!![holder.position] as HeroesSection)
                }
            }
            10 -> {
                (owner as SearchAdapter).let {
                    (view as MiddleChildhoodHomeSectionCellView).setSection(
                            it.items!![holder.position] as LockableHomeSection)
                }
            }
            11 -> {
                (owner as SearchAdapter).let {
                    (view as MiddleChildhoodHomePromotedSeasonCellView).setSeason(
                            it.items!![holder.position] as SeasonMetadata)
                }
            }
            // Only the List part of this cast is checked at runtime, because element types are
            // erased.
            12 -> {
                (owner as SearchAdapter).let {
                    (view as MiddleChildhoodHomeFavoriteCellView).setSeasons(
                            it.items!![holder.position] as List<LockableSeason>)
                }
            }
            else -> {
                (owner as SearchAdapter).let {
                    // Any kind not listed above binds a tip card. The tip's position comes from an
                    // equals lookup in it.data, not from the holder; for example, a tip that is
                    // third in data gets position 2.
                    val tip = it.items!![holder.position] as TipsMetadata
                    val index = (it.data as List<*>).indexOf(tip)
                    // indexOf returns -1 when no element equals the tip, and that case is treated
                    // as a broken state rather than skipped.
                    if (index == -1) {
                        throw IllegalStateException("Tips index cannot be found")
                    }

                    (view as TipsCellView).apply {
                        this.tip = tip
                        this.position = index

                        // Text and card colours come from the tip itself. Only the stroke width
                        // and stroke colour come from app resources, so every tip card shares the
                        // same border.
                        val textColor = tip.textColor
                        titleView.setTextColor(textColor)

                        setCardBackgroundColor(tip.primaryColor)
                        // getDimensionPixelOffset truncates the dimension to whole pixels.
                        setStrokeWidth(resources.getDimensionPixelOffset(R.dimen.tips_card_stroke_width))

                        setStrokeColor(
                            PermissionChecker.getColor(context, R.color.tips_card_stroke)
                        )

                        iconView.setImageResource(tip.illustrationResource)

                        titleView.setText(tip.title)
                    }
                }
            }
        }
}
