/*
 * Drives one kind of list per adapter instance. The viewType fixed at construction decides three
 * things: which cell onCreateViewHolder builds, which listener type the untyped listener is cast
 * to and wired into each cell, and which model type onBindViewHolder casts each entry of items to.
 * The adapter never fills items or calls a notify method itself, so callers do both. Only the
 * category-selection mode has two row kinds, a header at position 0 followed by one row per item.
 * Every other mode maps position to items one to one.
 */
package app.feed

import app.parentzone.home.HeroCellHolder
import app.parentzone.home.HeroCellListener
import app.parentzone.home.SeasonCellHolder
import app.parentzone.home.SerieCellHolder
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import sections.EarlyChildhoodSectionListener
import coil.load
import com.zalnomex.proto.project.R
import com.zalnomex.proto.project.a.child_profile.edition.MostListenedEpisodeView
import com.zalnomex.proto.project.a.child_zone.ixravio.EarlyChildhoodSectionCellView
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_serie.EarlyChildhoodSerieCellView
import com.zalnomex.proto.project.a.child_zone.middle_childhood_categories.MiddleChildhoodCategoriesListCell
import com.zalnomex.proto.project.a.child_zone.middle_childhood_categories.MiddleChildhoodCategoriesListHeader
import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomeSerieCellView
import com.zalnomex.proto.project.a.parent_zone.library.SeasonCellView
import com.zalnomex.proto.project.a.parent_zone.library.SerieCellView
import com.zalnomex.proto.project.a.parent_zone.library.home_feed.HeroCellView
import com.zalnomex.proto.project.a.parent_zone.search.ResultSearchRowEpisodeView
import com.zalnomex.proto.project.a.parent_zone.search.ResultSearchRowSeasonView
import com.zalnomex.proto.project.a.parent_zone.search.ResultSearchRowSerieView
import app.childhood.model.ChildhoodSerieModel
import app.search.EpisodeResultViewHolder
import app.search.EpisodeSearchItem
import app.search.SearchEpisodeListener
import app.search.SearchSeasonListener
import app.search.SearchSerieListener
import app.search.SeasonResultViewHolder
import app.search.SerieResultViewHolder
import ixravio.EarlyChildhoodHomeSection
import ixravio.EarlyChildhoodSectionViewHolder
import app.prilatix.BlockedSerie
import app.prilatix.SerieViewHolder
import app.meldetro.adapter.SerieCellViewHolder
import app.ui.listeners.ClickDispatcher
import app.category.CategoryCellViewHolder
import app.category.CategoryHeaderHolder
import app.category.CategoryListener
import app.childhood.home.MiddleChildhoodSerieListener
import app.childhood.home.MiddleChildhoodSerieViewHolder
import category.Category
import app.catalog2.CatalogItem
import app.analytics.AnalyticsTracker
import app.profile.EventRelay
import season.LockableSerie as LockableSeries
import season.SeasonMetadata
import app.series.SerieMetadata
import app.cache.ItemClickBinder
import app.parentzone.library.SeasonCellListener
import app.parentzone.library.SerieCellListener
import app.feed.MostListenedListener as MostListenedEpisodeListener
import app.feed.TypedWrapper as PlayerDelegate

// One adapter class shared by several lists; viewType selects which list it serves.
class FeedAdapter private constructor(val viewType: Int, var listener: Any?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Used for lists whose listener is assigned after construction.
    constructor(viewType: Int) : this(viewType, null)
    /**
     * Each typed constructor fixes the viewType for its listener. For example, this one yields 1,
     * TYPE_HERO, so onCreateViewHolder later casts this same object to HeroCellListener.
     */
    constructor(listener: AnalyticsTracker) : this(1, listener)
    constructor(listener: EventRelay): this(0, listener)
    /**
     * The unused Byte or Char argument only makes the signature distinct, so one listener type can
     * select a second mode: EventRelay alone gives 0, and EventRelay with a Byte gives 3.
     */
    constructor(listener: EventRelay, ignored: Byte): this(3, listener)
    constructor(listener: SearchEpisodeListener, ignored: Char): this(4, listener)
    constructor(listener: AnalyticsTracker, ignored: Byte): this(5, listener)
    constructor(listener: ItemClickBinder): this(9, listener)
    constructor(listener: ItemClickBinder, ignored: Byte): this(10, listener)
    constructor(listener: EarlyChildhoodSectionListener): this(7, listener)
    constructor(listener: PlayerDelegate): this(2, listener)
    constructor(listener: PlayerDelegate, ignored: Byte): this(6, listener)

    /**
     * Entries must be the model type the current mode expects, such as SeasonMetadata for
     * TYPE_HERO_SEASON, because onBindViewHolder casts each one and a wrong type throws
     * ClassCastException.
     */
    val items = ArrayList<Any>()

    /**
     * Every mode shows exactly items.size rows except TYPE_CATEGORY_SELECTION, which adds one
     * header row in front.
     */
    override fun getItemCount(): Int {
        return when(viewType) {
            TYPE_MOST_LISTENED_EPISODE -> items.size
            TYPE_HERO -> items.size
            TYPE_HERO_SEASON -> items.size
            TYPE_HERO_SERIE -> items.size
            TYPE_EPISODE_RESULT -> items.size
            TYPE_SEASON_RESULT -> items.size
            TYPE_SERIE_RESULT -> items.size
            TYPE_EC_SECTION -> items.size
            TYPE_EC_SERIE -> items.size
            // For example, 3 categories give 4 rows, and an empty list still gives 1 row, the
            // header.
            TYPE_CATEGORY_SELECTION -> items.size + 1
            else -> items.size
        }
    }

    /**
     * RecyclerView passes the value returned here back into onCreateViewHolder as its viewType
     * parameter. 2004 and 2005 lie outside 0..10, so they never equal a mode constant.
     */
    override fun getItemViewType(position: Int): Int {
        if (viewType == TYPE_CATEGORY_SELECTION) {
            if (position == 0) return TYPE_CATEGORY_SELECTION_HEADER
            return TYPE_CATEGORY_SELECTION_ITEM
        }
        // All other modes get the default, 0, so every row in those lists shares one holder pool.
        return super.getItemViewType(position)
    }

    /**
     * Dispatches on the adapter mode, not on the holder's class, so each branch casts holder to
     * the class that the matching onCreateViewHolder branch created.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(viewType) {
            TYPE_MOST_LISTENED_EPISODE -> {
                holder as MostListenedEpisodeViewHolder
                holder.episodeView.setMostListenedEpisode(items[position] as MostListenedEpisodeData)
            }
            TYPE_HERO -> {
                holder as HeroCellHolder
                holder.heroCell.setCharacter(items[position] as CatalogItem)
            }
            TYPE_HERO_SEASON -> {
                holder as SeasonCellHolder
                holder.seasonCell.setSeason(items[position] as SeasonMetadata)
            }
            TYPE_HERO_SERIE -> {
                holder as SerieCellHolder
                holder.serieCellView.setSeason(items[position] as SerieMetadata)
            }
            TYPE_EPISODE_RESULT -> {
                holder as EpisodeResultViewHolder
                holder.episodeView.setEpisode(items[position] as EpisodeSearchItem)
            }
            TYPE_SEASON_RESULT -> {
                holder as SeasonResultViewHolder
                holder.seasonView.setSeason(items[position] as SeasonMetadata)
            }
            TYPE_SERIE_RESULT -> {
                holder as SerieResultViewHolder
                holder.serieView.setSerie(items[position] as SerieMetadata)
            }
            TYPE_EC_SECTION -> {
                holder as EarlyChildhoodSectionViewHolder
                holder.sectionCellView.setSection(items[position] as EarlyChildhoodHomeSection)
            }
            // This mode has no dedicated cell view, so the toggle state, the label and the cover
            // image (a Coil request for coverUrl) are all set here on every bind.
            TYPE_BLOCKED_SERIE -> {
                holder as SerieViewHolder
                val item = items[position] as BlockedSerie
                holder.toggle.isChecked = item.isBlocked
                holder.toggle.text = item.serie.title
                holder.icon.load(item.serie.coverUrl)
                // The click listener is set again on each bind, so a recycled holder reports the
                // item now at this position rather than the one it showed before.
                holder.itemView.setOnClickListener { holder.listener(item) }
            }
            TYPE_EC_SERIE -> {
                holder as SerieCellViewHolder
                val item = items[position] as ChildhoodSerieModel
                holder.serieCellView.setSerie(item)
            }
            TYPE_CATEGORY_SELECTION -> {
                // Recomputes the row type from position: position 0 is the header, which has no
                // data to bind.
                if (getItemViewType(position) == TYPE_CATEGORY_SELECTION_HEADER) {
                    holder as CategoryHeaderHolder
                } else {
                    holder as CategoryCellViewHolder
                    // Position 0 is the header, so items are shifted by one.
                    val item = items[position - 1] as Category
                    holder.cellView.setCategory(item)
                }
            }
            else -> {
                // Modes 0 to 10 all have their own branch, so only a viewType outside that range,
                // which only constructor(viewType) can give, reaches here with LockableSeries
                // entries.
                holder as MiddleChildhoodSerieViewHolder
                holder.serieCell.setContent(items[position] as LockableSeries)
            }
        }
    }

    /**
     * Every branch casts listener to a non-null type, so an adapter built with
     * constructor(viewType) must have listener assigned before RecyclerView first asks for a
     * holder, or the cast throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // this.viewType is the adapter mode, while the bare viewType parameter is the per-row type
        // from getItemViewType, and only the category branch reads it.
        return when(this.viewType) {
            TYPE_MOST_LISTENED_EPISODE -> {
                // The listener is attached once when the view is created, so recycled holders keep
                // it and onBindViewHolder never sets it again.
                val view = (LayoutInflater.from(parent.context).inflate(R.layout.most_listened_episode_view, parent, false) as MostListenedEpisodeView).apply {
                    this.listener = this@FeedAdapter.listener as MostListenedEpisodeListener
                }
                MostListenedEpisodeViewHolder(view)
            }
            TYPE_HERO -> {
                val view = (LayoutInflater.from(parent.context).inflate(R.layout.hero_cell_view, parent, false) as HeroCellView).apply {
                    this.setListener(this@FeedAdapter.listener as HeroCellListener)
                }
                HeroCellHolder(view)
            }
            TYPE_HERO_SEASON -> {
                val view = (LayoutInflater.from(parent.context).inflate(R.layout.season_cell_view, parent, false) as SeasonCellView).apply {
                    this.setListener(this@FeedAdapter.listener as SeasonCellListener)
                }
                SeasonCellHolder(view)
            }
            TYPE_HERO_SERIE -> {
                val view = (LayoutInflater.from(parent.context).inflate(R.layout.serie_cell_view, parent, false) as SerieCellView).apply {
                    this.setListener(this@FeedAdapter.listener as SerieCellListener)
                }
                SerieCellHolder(view)
            }
            TYPE_EPISODE_RESULT -> {
                val view = (LayoutInflater.from(parent.context).inflate(R.layout.result_search_row_episode_view, parent, false) as ResultSearchRowEpisodeView).apply {
                    this.setListener(this@FeedAdapter.listener as SearchEpisodeListener)
                }
                EpisodeResultViewHolder(view)
            }
            TYPE_SEASON_RESULT -> {
                val view = (LayoutInflater.from(parent.context).inflate(R.layout.result_search_row_season_view, parent, false) as ResultSearchRowSeasonView).apply {
                    this.setListener(this@FeedAdapter.listener as SearchSeasonListener)
                }
                SeasonResultViewHolder(view)
            }
            TYPE_SERIE_RESULT -> {
                val view = (LayoutInflater.from(parent.context).inflate(R.layout.result_search_row_serie_view, parent, false) as ResultSearchRowSerieView).apply {
                    this.setListener(this@FeedAdapter.listener as SearchSerieListener)
                }
                SerieResultViewHolder(view)
            }
            TYPE_EC_SECTION -> {
                // Unlike most branches, here the listener is handed to the holder's constructor
                // rather than set on the view.
                val view = (LayoutInflater.from(parent.context).inflate(R.layout.early_childhood_section_cell_view, parent, false) as EarlyChildhoodSectionCellView)
                EarlyChildhoodSectionViewHolder(view, listener as EarlyChildhoodSectionListener)
            }
            TYPE_BLOCKED_SERIE -> {
                // The lambda reads listener and casts it to a function of BlockedSerie only when
                // it is invoked. A listener replaced later therefore takes effect for holders that
                // already exist, and a wrong type fails on click rather than here.
                val relay: (BlockedSerie) -> Unit = { (listener as (BlockedSerie) -> Unit)(it) }
                SerieViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.blocked_serie_view, parent, false), relay)
            }
            TYPE_EC_SERIE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.early_childhood_serie_cell_view, parent, false) as EarlyChildhoodSerieCellView
                SerieCellViewHolder(view, listener as ItemClickBinder)
            }
            TYPE_CATEGORY_SELECTION -> {
                // Here viewType is the method parameter, so the header at position 0 and the
                // category rows get different holders.
                if (viewType == TYPE_CATEGORY_SELECTION_HEADER) {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.middle_childhood_categories_list_header, parent, false) as MiddleChildhoodCategoriesListHeader
                    CategoryHeaderHolder(view)
                } else {
                    // Category rows are constructed in code from the parent's context, with a null
                    // attribute set, instead of being inflated from a layout.
                    val cell = MiddleChildhoodCategoriesListCell(parent.context, null).apply {
                        this.setListener(this@FeedAdapter.listener as CategoryListener)
                    }
                    CategoryCellViewHolder(cell)
                }
            }
            else -> {
                val view = (LayoutInflater.from(parent.context).inflate(R.layout.middle_childhood_home_serie_cell_view, parent, false) as MiddleChildhoodHomeSerieCellView).apply {
                    this.setListener(this@FeedAdapter.listener as MiddleChildhoodSerieListener)
                }
                MiddleChildhoodSerieViewHolder(view)
            }
        }
    }

    /**
     * Mode constants 0 to 10 are the values stored as viewType. The typed constructors cover every
     * one except TYPE_BLOCKED_SERIE, 8, which only constructor(viewType) can select.
     */
    companion object {
        const val TYPE_MOST_LISTENED_EPISODE = 0
        const val TYPE_HERO = 1
        const val TYPE_HERO_SEASON = 2
        const val TYPE_HERO_SERIE = 3
        const val TYPE_EPISODE_RESULT = 4
        const val TYPE_SEASON_RESULT = 5
        const val TYPE_SERIE_RESULT = 6
        const val TYPE_EC_SECTION = 7
        const val TYPE_BLOCKED_SERIE = 8
        const val TYPE_EC_SERIE = 9
        const val TYPE_CATEGORY_SELECTION = 10
        /**
         * Row types returned by getItemViewType, and only in category-selection mode.
         */
        const val TYPE_CATEGORY_SELECTION_HEADER = 2004
        const val TYPE_CATEGORY_SELECTION_ITEM = 2005
    }
}
