/*
 * Shows the middle-childhood categories in a grid. onCreate takes the category dependencies from
 * the app scope and the host activity's scope, and onViewCreated builds the grid and a fresh
 * adapter. On each onStart the fragment attaches itself to the dependencies, logs a display event
 * and reloads all items from the category repository; onStop detaches it. onStart writes into the
 * adapter, so onViewCreated must have run first, and the host must be a
 * MiddleChildhoodZoneActivity.
 */
package com.zalnomex.proto.project.a.child_zone.middle_childhood_categories

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.ItemClickBinder
import app.category.CategoryScreenDependencies
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.app.CustomApplication
import com.zalnomex.proto.project.a.child_zone.middle_childhood_zone.MiddleChildhoodZoneActivity
import app.archive.EventBus
import app.feed.FeedAdapter
import app.activity.LayoutFragment as BaseFragment
import app.parentzone.library.GridSpanSizeLookup
import org.json.JSONObject
import app.util.AppUtils
import app.meldetro.wiring.MeldeTroTaskLambda as CategoriesPresenterProvider

class MiddleChildhoodCategoriesFragment : BaseFragment(R.layout.middle_childhood_categories_fragment) {
   lateinit var presenter: CategoryScreenDependencies

   lateinit var adapter: FeedAdapter

   override fun onStart() {
      super.onStart()
      val presenter = this.presenter
      // Only one fragment may be attached at a time, so a second onStart without an onStop throws.
      if (presenter.fragment != null) {
         throw IllegalStateException("A screen is already attached.".toString())
      } else {
         presenter.fragment = this
         val eventSender = presenter.eventSender
         val properties = JSONObject()
         // The event is sent on every onStart with empty properties, so returning to this screen
         // logs it again.
         eventSender.appEventLogger.track("children_zone_categories_display", properties)
         val categories = presenter.categoryRepository.fetchCategories()
         // The items are replaced as a whole rather than merged, so an empty result leaves the
         // grid empty.
         this.adapter.items.clear()
         this.adapter.items.addAll(categories)
         this.adapter.notifyDataSetChanged()
      }
   }

   override fun onStop() {
      super.onStop()
      val presenter = this.presenter
      if (presenter.fragment != this) {
         throw IllegalStateException("Cannot detach a screen that is not attached.".toString())
      } else {
         presenter.fragment = null
      }
   }

   override fun onViewCreated(view: View) {
      val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
      // The column count comes from resources, so it can differ between device configurations.
      val numColumns = this.resources.getInteger(R.integer.child_feed_num_columns)
      val context = view.getContext()
      val layoutManager = GridLayoutManager(context, numColumns)
      // GridSpanSizeLookup receives the column count, 1 and this fragment, and it decides how many
      // columns each item spans.
      layoutManager.setSpanSizeLookup(GridSpanSizeLookup(numColumns, 1, this))
      recyclerView.setLayoutManager(layoutManager)
      val bus = EventBus()
      val listener = ItemClickBinder(26, bus, this)
      // A new adapter is built each time the view is created, and onStart fills whichever adapter
      // is current.
      this.adapter = FeedAdapter(listener, 0.toByte())
      recyclerView.setAdapter(this.adapter)
   }

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      val component = CustomApplication.Companion.component
      val appScope = AppUtils.appScope
      // The cast throws if the host activity is not a MiddleChildhoodZoneActivity.
      val scope = (context as MiddleChildhoodZoneActivity).scope
      // Reading value right away runs the provider once per onCreate.
      presenter = lazy(CategoriesPresenterProvider(appScope, scope)).value as CategoryScreenDependencies
   }
}
