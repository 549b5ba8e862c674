/*
 * Routes clicks on the parent-zone access dialog to its presenter by `type`: back, digit entry,
 * clearing the digits, or checking the two-digit answer.
 */
package app.parentzone.access

import android.view.View
import com.zalnomex.proto.project.a.parent_zone.access.ParentZoneAccessDialogView

class AccessDialogClickListener(
  private val view: ParentZoneAccessDialogView,
  private val type: Int
) : View.OnClickListener {

  override fun onClick(v: View) {
    val presenter = view.presenter as ParentZoneAccessPresenter
    when (type) {
      0 -> presenter.delegate.goBack()
      // Types 1 to 8 enter digits 2 to 9, type 12 enters 0, and any other unlisted type enters 1.
      1 -> presenter.onDigitEntered(2)
      2 -> presenter.onDigitEntered(3)
      3 -> presenter.onDigitEntered(4)
      4 -> presenter.onDigitEntered(5)
      5 -> presenter.onDigitEntered(6)
      6 -> presenter.onDigitEntered(7)
      7 -> presenter.onDigitEntered(8)
      8 -> presenter.onDigitEntered(9)
      9 -> {
        val first = presenter.firstDigit
        val second = presenter.secondDigit
        // With fewer than two digits entered, validation does nothing.
        if (first != null && second != null) {
          // Digits 1 and 5 give 15; a wrong answer draws a new question and clears both digits.
          if (first * 10 + second == presenter.question.answer) {
            if (presenter.accessMode == AccessMode.CHILD_TIMER) {
              presenter.delegate.showRalraLor()
            } else {
              presenter.delegate.openParentZone()
            }
          } else {
            presenter.showNextQuestion()
          }
        }
      }
      10 -> {
        presenter.firstDigit = null
        presenter.secondDigit = null
        presenter.updateDigits()
      }
      11 -> presenter.delegate.goBack()
      12 -> presenter.onDigitEntered(0)
      else -> presenter.onDigitEntered(1)
    }
  }
}
