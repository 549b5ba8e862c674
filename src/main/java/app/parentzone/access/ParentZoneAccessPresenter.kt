/*
 * Gates the parent zone behind a multiplication question. attach stores the view, sets the title
 * from the access mode and shows a random question. Digits arrive through onDigitEntered into two
 * slots. The click listener compares them with the answer and then either navigates or asks a new
 * question. Every view update casts the view to the dialog class and dereferences it, so these
 * methods must run only between attach and detach.
 */
package app.parentzone.access

import app.observers.MeldeTroLimitTimerManager
import app.observers.TimerState
import app.profile.ChildProfile
import app.profile.ChildProfileManager
import app.strings.StringManager
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.parent_zone.access.ParentZoneAccessDialogView

class ParentZoneAccessPresenter(
  val childProfileManager: ChildProfileManager,
  val meldeTroLimitTimerManager: MeldeTroLimitTimerManager,
  val stringManager: StringManager,
  val delegate: ParentZoneAccessNavigator
) : ParentAccessPresenter {

  var view: ParentAccessView? = null
  /**
   * All answers lie between 10 and 90, so each needs exactly two digits, matching the two entry
   * slots.
   */
  val questions = listOf(
      Question(buildInstruction(R.string.two, R.string.five), answer = 10),
      Question(buildInstruction(R.string.two, R.string.six), answer = 12),
      Question(buildInstruction(R.string.two, R.string.seven), answer = 14),
      Question(buildInstruction(R.string.two, R.string.eight), answer = 16),
      Question(buildInstruction(R.string.two, R.string.nine), answer = 18),
      Question(buildInstruction(R.string.five, R.string.two), answer = 10),
      Question(buildInstruction(R.string.five, R.string.three), answer = 15),
      Question(buildInstruction(R.string.five, R.string.four), answer = 20),
      Question(buildInstruction(R.string.five, R.string.five), answer = 25),
      Question(buildInstruction(R.string.five, R.string.six), answer = 30),
      Question(buildInstruction(R.string.five, R.string.seven), answer = 35),
      Question(buildInstruction(R.string.five, R.string.eight), answer = 40),
      Question(buildInstruction(R.string.five, R.string.nine), answer = 45),
      Question(buildInstruction(R.string.five, R.string.ten), answer = 50),
      Question(buildInstruction(R.string.ten, R.string.one), answer = 10),
      Question(buildInstruction(R.string.ten, R.string.two), answer = 20),
      Question(buildInstruction(R.string.ten, R.string.three), answer = 30),
      Question(buildInstruction(R.string.ten, R.string.four), answer = 40),
      Question(buildInstruction(R.string.ten, R.string.five), answer = 50),
      Question(buildInstruction(R.string.ten, R.string.six), answer = 60),
      Question(buildInstruction(R.string.ten, R.string.seven), answer = 70),
      Question(buildInstruction(R.string.ten, R.string.eight), answer = 80),
      Question(buildInstruction(R.string.ten, R.string.nine), answer = 90)
  )

  /**
   * Selects the title text and, on a correct answer, which navigation the click listener performs.
   */
  var accessMode = AccessMode.ACCESS_PARENT_ZONE
  /**
   * Set by showNextQuestion, which attach calls, so it is read only after attach.
   */
  lateinit var question: Question
  var firstDigit: Int? = null
  var secondDigit: Int? = null

  /**
   * The view is stored before the title and question are drawn, because both dereference it.
   */
  override fun attach(screen: ParentAccessView) {
    check(view == null) { "A screen is already attached." }
    view = screen

    updateTitle()
    showNextQuestion()
  }

  override fun detach(screen: ParentAccessView) {
    // Only the screen that is attached may detach; any other throws IllegalStateException.
    check(this.view == screen) { "Cannot detach a screen that is not attached." }
    this.view = null
  }

  override fun goBack() = delegate.goBack()

  /**
   * Fills the instruction template with the two localized operand strings.
   */
  private fun buildInstruction(firstStringRes: Int, secondStringRes: Int): String {
    val firstString = stringManager.getString(firstStringRes)
    val secondString = stringManager.getString(secondStringRes)
    return stringManager.context.resources.getString(
        R.string.parent_zone_access_instruction_template, firstString, secondString
    )
  }

  fun showNextQuestion() {
    // Picks at random, so the same question can come up twice in a row.
    question = questions.random()
    firstDigit = null
    secondDigit = null

    (view!! as ParentZoneAccessDialogView).body.text = question.instruction
    updateDigits()
  }

  /**
   * Fills the first slot and then the second; once both are set, further digits are ignored and
   * the view is not redrawn.
   */
  internal fun onDigitEntered(digit: Int) {
    val x = firstDigit
    if (x == null) {
      firstDigit = digit
    } else {
      val secondDigit = secondDigit
      if (secondDigit != null) {
        return
      }
      this.secondDigit = digit
    }
    updateDigits()
  }

  fun updateTitle() {
    when (accessMode) {
      AccessMode.ACCESS_PARENT_ZONE -> {
        // Throws if no current profile is set, since its id is needed to look up the timer.
        val profileState = childProfileManager.currentProfile.value
        val profileId = (profileState as ChildProfile?)!!.id
        val zoneTimerState = meldeTroLimitTimerManager.getTimerState(profileId).value
        // A started timer for this profile switches the headline to the timer-unlock text.
        val titleRes = if (zoneTimerState == TimerState.STARTED) {
          R.string.unlock_timer_headline
        } else {
          R.string.unlock_parent_zone_headline
        }
        (view!! as ParentZoneAccessDialogView).title.setText(titleRes)
      }
      AccessMode.CHILD_TIMER ->
        (view!! as ParentZoneAccessDialogView).title.setText(R.string.stop_reading_activity)
      else -> throw NoWhenBranchMatchedException()
    }
  }

  /**
   * A null digit clears its field, and the validate button is enabled only when both digits are
   * present.
   */
  fun updateDigits() {
    (view!! as ParentZoneAccessDialogView).run {
      userDigit1.setText(if (firstDigit == null) null else firstDigit.toString())
      userDigit2.setText(if (secondDigit == null) null else secondDigit!!.toString())
      validateButton.isEnabled = (firstDigit != null && secondDigit != null)
    }
  }
}
