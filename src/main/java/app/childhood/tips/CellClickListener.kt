/*
 * Sends a click on a cell to the presenter action chosen by actionType. Each branch casts
 * cellGroup to the view type that action expects. For tips cells and season headers, it reaches
 * the presenter through the target of the view's ListenerProxy listener. For the resume view, it
 * uses the view's own presenter. If cellGroup is some other type, the cast throws
 * ClassCastException.
 */
package app.childhood.tips

import android.view.View
import android.view.ViewGroup
import app.childprofile.ui.ListenerProxy
import app.meldetro.adapter.MultiTypeHandler
import com.zalnomex.proto.project.a.child_zone.middle_childhood_season_details.MiddleChildhoodSeasonDetailsListHeader
import com.zalnomex.proto.project.a.child_zone.middle_childhood_season_details.SeasonDetailsView
import com.zalnomex.proto.project.a.child_zone.resume_episode.ResumeEpisodeView
import com.zalnomex.proto.project.a.parent_zone.tips.TipsCellView
import com.zalnomex.proto.project.a.parent_zone.tips.TipsFragment

class CellClickListener(val cellGroup: ViewGroup, val actionType : Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // 0: tips cell, 1: season details header, otherwise: resume episode view
        when(actionType) {
            0 -> {
                val tipsCellView = (cellGroup as TipsCellView)
                val tipHandler = tipsCellView.listener
                // A tips cell without a listener ignores the click, but a listener with a null tip
                // still throws.
                if (tipHandler != null) {
                    val tips = tipsCellView.tip!!
                    val position = tipsCellView.position
                    ((tipHandler as ListenerProxy).target as TipsFragment)
                            .presenter.onTipsPressed(tips, position)
                }
            }
            1 ->
                (((cellGroup as MiddleChildhoodSeasonDetailsListHeader).listener!! as ListenerProxy).target as SeasonDetailsView)
                        .presenter.onAboutThisSeasonPressed()
            else ->{
                (cellGroup  as ResumeEpisodeView).let {
                    // Both presenter and resumeEpisode must be set before a click, or the non-null
                    // assertions throw.
                    it.presenter!!.continueResumeEpisode(it.resumeEpisode!!)
                }
            }
        }
    }
}
