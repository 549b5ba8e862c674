/*
 * Robolectric tests of RalraLorActivity, which lists one TimerChildProfileCell per child. The
 * chevron of a row toggles that child's timer in meldeTroLimitTimerManager, and the test reads the
 * change back through getTimerState. The status view of a row opens a dialog with hour and minute
 * pickers, and the positive button stores the chosen duration through getDuration. Durations are
 * in milliseconds, so a number of minutes is multiplied by 60_000.
 */
package com.zalnomex.proto.project.a.parent_zone.settings.child_timer

import androidx.recyclerview.widget.RecyclerView
import app.observers.TimerState
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.app.CustomApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import android.app.AlertDialog
import android.widget.NumberPicker
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import testsupport.AppTest

/** The parent turns a child's reading timer on and off from its row's chevron. */
class RalraLorActivityTest : AppTest() {

    @Test
    fun theChevronStartsAndStopsTheChildTimer() {
        val childId = signInWithAChild()
        val timers = CustomApplication.component.meldeTroLimitTimerManager
        val screen = Robolectric.buildActivity(RalraLorActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val list = screen.findViewById<RecyclerView>(R.id.list)
        // The cell is looked up again on each call, because a click can rebind the row and replace
        // the view a saved reference would still point at.
        fun cell() = (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<TimerChildProfileCell>().single()
        // The cell must belong to the signed-in child.
        assertEquals(childId, cell().childProfile.profile.id)

        cell().findViewById<android.view.View>(R.id.chevron).performClick()
        // Runs the main looper so the toggle reaches the timer manager before its state is read.
        ShadowLooper.idleMainLooper()
        assertEquals(TimerState.ENABLED, timers.getTimerState(childId).value)
        cell().findViewById<android.view.View>(R.id.chevron).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(TimerState.DISABLED, timers.getTimerState(childId).value)
    }

    @Test
    fun theStatusOpensTheDurationEditorWhoseChoiceBecomesTheChildTimerDuration() {
        val childId = signInWithAChild()
        val timers = CustomApplication.component.meldeTroLimitTimerManager
        // 60 * 60_000 is 3,600,000 ms, which is one hour, stored before the screen opens so the
        // editor starts on it.
        timers.setDuration(childId, 60 * 60_000)
        val screen = Robolectric.buildActivity(RalraLorActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val list = screen.findViewById<RecyclerView>(R.id.list)
        val cell = (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<TimerChildProfileCell>().single()
        cell.findViewById<android.view.View>(R.id.status).performClick()
        ShadowLooper.idleMainLooper()

        // The editor is an appcompat AlertDialog, the latest dialog shown; the cast fails if any
        // other kind of dialog is shown.
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // The stored hour shows as 1 h 00.
        assertEquals(listOf("1", "0"), listOf(R.id.hours_picker, R.id.minutes_picker).map {
            // Reads the label each picker shows for its current value, not the raw number.
            dialog.findViewById<NumberPicker>(it)!!.run { displayedValues[value] }
        })
        // Sets 1 hour and 30 minutes.
        for ((id, value) in listOf(R.id.hours_picker to 1, R.id.minutes_picker to 30)) {
            val picker = dialog.findViewById<NumberPicker>(id)!!
            val old = picker.value
            picker.value = value
            // On Android, setting NumberPicker.value from code does not call the value-change
            // listener, so the listener is called by hand with the old and the new value, just as
            // a user's scroll would.
            shadowOf(picker).onValueChangeListener.onValueChange(picker, old, value)
        }
        // Only the positive button stores the duration.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // 1 h 30 is 90 minutes, 90 * 60_000 = 5,400,000 ms, compared as a Long.
        assertEquals(90 * 60_000L, timers.getDuration(childId).value)
    }
}
