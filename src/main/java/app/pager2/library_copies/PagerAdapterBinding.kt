/*
 * Chooses, by the variant number, which pager type a generic attachment works with. Variant 0
 * casts the attachable to ViewPager2 and the adapter to PagerAdapter, and every other value uses
 * LegacyPager and LegacyAdapter. All three methods branch on variant in the same way, so the
 * arguments must match the variant or the casts throw ClassCastException.
 */
package app.pager2

import androidx.viewpager2.widget.ViewPager2
import app.archive.OnChangedListener
import app.pager.PagerController
import attach.PagerAttachment
import legacy.ChangeObserver
import legacy.LegacyAdapter
import legacy.LegacyPager
import paging.Pager
import recycler.PagerAdapter

// Variant 0 binds a ViewPager2, any other value binds the legacy pager
class PagerAdapterBinding(val variant: Int) : PagerAttachment() {

  override fun createPager(attachable: Any, adapter: Any): Pager {
    when (variant) {
      0 -> {
        val pager = attachable as ViewPager2
        // This cast only checks the adapter type and throws on a mismatch; the controller is built
        // from the pager alone.
        adapter as PagerAdapter
        return PagerController(pager)
      }
      else -> {
        val legacyPager = attachable as LegacyPager
        adapter as LegacyAdapter
        // The legacy handle receives its pager by assignment after it is constructed.
        val handle = LegacyPagerHandle()
        handle.pager = legacyPager
        return handle
      }
    }
  }

  override fun adapterOf(attachable: Any): Any? {
    return when (variant) {
      // ViewPager2 returns null here when no adapter is set.
      0 -> (attachable as ViewPager2).adapter
      else -> (attachable as LegacyPager).getAdapter()
    }
  }

  override fun registerPageListener(attachable: Any, adapter: Any, onChanged: OnChangedListener) {
    when (variant) {
      0 -> {
        // Both branches register the listener on the adapter's observers rather than on the pager:
        // wrapped in a PagerObserver with 0, or in a ChangeObserver with 2.
        attachable as ViewPager2
        (adapter as PagerAdapter).observers.registerObserver(PagerObserver(onChanged, 0))
      }
      else -> {
        attachable as LegacyPager
        (adapter as LegacyAdapter).observers.registerObserver(ChangeObserver(onChanged, 2))
      }
    }
  }
}
