/*
 * Opens the parent gate on zone selection and presses its pad. It covers digit entry capped at
 * two, the reset key, a wrong answer, and closing by button and by back press. A wrong answer must
 * not start any activity.
 */
package app.parentzone.access

import android.view.View
import android.widget.TextView
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.zone_selection.ZoneSelectionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testsupport.AppTest

/** The keys of the parent gate on the zone selection screen, as a parent presses them. */
class ParentZoneAccessPresenterTest : AppTest() {

    @Test
    fun twoDigitsAreKeptAWrongAnswerClearsThemAndCloseHidesTheGate() {
        val zones = Robolectric.buildActivity(ZoneSelectionActivity::class.java).setup().get()
        // Drops the activities started during setup, so the later null check sees only what the
        // gate starts.
        shadowOf(zones).clearNextStartedActivities()
        // These local helpers click a view, or read a TextView's text, by id.
        fun press(id: Int) = zones.findViewById<View>(id).performClick()
        fun text(id: Int) = zones.findViewById<TextView>(id).text.toString()
        val gate = zones.findViewById<View>(R.id.parent_zone_access)
        val validate = zones.findViewById<View>(R.id.parent_zone_access_validate)
        press(R.id.profile_parent_access)
        assertEquals(View.VISIBLE, gate.visibility)
        assertEquals("Parent zone", text(R.id.parent_zone_access_title))
        // Saved to prove that the reset key keeps the same question.
        val question = text(R.id.parent_zone_access_headline_body)

        // Zero and one have their own codes on the pad; a third digit is ignored.
        press(R.id.parent_zone_access_pin_one)
        // One digit is not enough to validate.
        assertFalse(validate.isEnabled)
        press(R.id.parent_zone_access_pin_zero)
        press(R.id.parent_zone_access_pin_nine)
        // Pressing 1, 0 and then 9 leaves 1 and 0 shown, because the 9 was dropped.
        assertEquals("1" to "0", text(R.id.parent_zone_access_user_digit_1) to text(R.id.parent_zone_access_user_digit_2))
        assertTrue(validate.isEnabled)
        // The reset key clears the digits and keeps the question.
        press(R.id.parent_zone_access_change_pin)
        assertEquals("" to "", text(R.id.parent_zone_access_user_digit_1) to text(R.id.parent_zone_access_user_digit_2))
        assertEquals(question, text(R.id.parent_zone_access_headline_body))

        // Every question's answer is at least 10, so 0 then 9 is wrong: the digits clear, nothing opens.
        press(R.id.parent_zone_access_pin_zero)
        press(R.id.parent_zone_access_pin_nine)
        // Validating a wrong answer clears both digits and disables validate again.
        press(R.id.parent_zone_access_validate)
        assertEquals("", text(R.id.parent_zone_access_user_digit_1))
        assertFalse(validate.isEnabled)
        // No activity started, so the parent zone stayed closed.
        assertNull(shadowOf(zones).nextStartedActivity)

        // Closing detaches the gate, so it opens again.
        press(R.id.parent_zone_access_close)
        assertEquals(View.GONE, gate.visibility)
        press(R.id.profile_parent_access)
        assertEquals(View.VISIBLE, gate.visibility)
        // The back press also hides the open gate.
        zones.onBackPressed()
        assertEquals(View.GONE, gate.visibility)
    }
}
