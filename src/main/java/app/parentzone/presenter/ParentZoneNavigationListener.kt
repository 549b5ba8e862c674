/*
 * Reacts to each navigation change in the parent zone. It shows the destination label as the title
 * and maps the destination id to a content type, showing the store shortcut only for the library.
 * It then stores that type on the presenter, reports the matching screen to analytics and resets
 * the window background. updateStoreButtonVisibility reads the contentType assigned here, so that
 * assignment must come first.
 */
package app.parentzone.presenter

import android.view.View
import app.bralavik.analytics.BralaVikScreen
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.parent_zone.ParentZoneActivity
import androidx.navigation.NavDestination as A_2
import androidx.navigation.NavController as E_2
import androidx.navigation.NavController.OnDestinationChangedListener as n_2

class ParentZoneNavigationListener(
    private val activity: ParentZoneActivity,
) : n_2 {

    override fun onDestinationChanged(controller: E_2, destination: A_2, arguments: android.os.Bundle?) {
        activity.topTitle.text = destination.label
        val winningSubContentType = when (destination.id) {
            R.id.parentZoneLibraryFragment -> {
                activity.goToStore.visibility = View.VISIBLE
                ParentZoneContentType.LIBRARY
            }
            R.id.parentZoneSearchFragment -> {
                activity.goToStore.visibility = View.GONE
                ParentZoneContentType.SEARCH
            }
            R.id.tipsGuideFragment -> {
                activity.goToStore.visibility = View.GONE
                ParentZoneContentType.TIPS
            }
            R.id.parentZoneSettingsFragment -> {
                activity.goToStore.visibility = View.GONE
                ParentZoneContentType.SETTINGS
            }
            else -> {
                activity.goToStore.visibility = View.GONE
                // An unknown destination hides the shortcut and then throws, after the title has
                // already changed, so the presenter keeps its previous type.
                throw IllegalStateException("Cannot be the ParentZoneContentType with the itemId in entry : '${destination.id}'")
            }
        }

        activity.parentZonePresenter.apply {
            contentType = winningSubContentType
            // This when has no else branch, so every content type needs a screen here.
            val screenName = when (contentType) {
                ParentZoneContentType.LIBRARY -> BralaVikScreen.CATALOGUE
                ParentZoneContentType.SEARCH -> BralaVikScreen.SEARCH
                ParentZoneContentType.TIPS -> BralaVikScreen.TIPS
                ParentZoneContentType.SETTINGS -> BralaVikScreen.SETTINGS
            }
            eventSender.screenShown(screenName)

            updateStoreButtonVisibility()
        }
        activity.window.setBackgroundDrawableResource(R.color.parent_zone_window_background)
    }
}
