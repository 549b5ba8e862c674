/*
 * Handles tip selection for one attached TipsFragment at a time. Calls to takeScreen and
 * dropScreen bracket that attachment, and openTip and onTipsPressed must run between them. A press
 * logs a tips_selected analytics event with the tip id and display index. It then starts the tip
 * details activity with the tip as an extra.
 */
package app.childhood.tips

import android.content.Intent
import app.bralavik.analytics.BralaVikAnalytics
import app.strings.StringManager as ContextHolder
import app.tips.TipsMetadata
import com.zalnomex.proto.project.a.parent_zone.tips.TipsFragment
import com.zalnomex.proto.project.a.parent_zone.tips.details.TipsDetailsActivity
import org.json.JSONObject

class TipsPresenter(val tipsRepository: ContextHolder,
                    val eventSender: BralaVikAnalytics) {

    var fragment: TipsFragment? = null

    fun takeScreen(fragment: TipsFragment) {
        // Attaching a second screen without dropping the first throws IllegalStateException.
        check(this.fragment == null) { "A screen is already attached." }
        this.fragment = fragment
    }

    fun dropScreen(fragment: TipsFragment) {
        check(this.fragment == fragment) { "Cannot detach a screen that is not attached." }
        this.fragment = null
    }

    /**
     * The index comes from the adapter data, so a tip that is not in it gives -1.
     */
    fun openTip(tip: TipsMetadata) = onTipsPressed(tip, (fragment!!.adapter.data as List<*>).indexOf(tip))

    fun onTipsPressed(tips: TipsMetadata, displayIndex: Int) {
        val jsonObject = JSONObject()
        jsonObject.put("tips_id", tips.id)
        jsonObject.put("tips_display_index", displayIndex)
        eventSender.appEventLogger.sendEvent("tips_selected", jsonObject)
        val context = fragment!!.requireContext()
        val intent = Intent(context, TipsDetailsActivity::class.java)
        intent.putExtra("tips-metadata", tips)
        context.startActivity(intent)
    }
}
