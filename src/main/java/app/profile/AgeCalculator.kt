/*
 * Computes a child's age in whole months from a birth month and year against the current clock,
 * then maps that age to an age rating or an under-7 test. Every query goes through monthsSince,
 * which reads the current month and year by setting the time on the delegate's single shared
 * Calendar instance, so that instance is changed on each call.
 */
package app.profile

import rating.AgeRating
import java.util.Calendar

class AgeCalculator(private val delegate: CalendarDelegate) {
    fun ageInMonths(childProfile: ChildProfile): Int {
        return monthsSince(childProfile.birthMonth, childProfile.birthYear)
    }

    fun monthsSince(birthMonth: Int, birthYear: Int): Int {
        fun getMonth(millis: Long): Int {
            delegate.calendar.timeInMillis = millis
            return delegate.calendar.get(Calendar.MONTH) + 1
        }

        fun getYear(millis: Long): Int {
            delegate.calendar.timeInMillis = millis
            return delegate.calendar.get(Calendar.YEAR)
        }

        // Both dates are counted as year * 12 + month and the day of the month is ignored; for
        // example, with the clock in March 2024 this gives 24291, a birth in January 2020 gives
        // 24241, and the age is 50 months.
        val currentMonths = getMonth(System.currentTimeMillis()) + getYear(System.currentTimeMillis()) * 12
        val birthMonths = birthMonth + (birthYear * 12)
        return currentMonths - birthMonths
    }

    fun getAgeRating(childProfile: ChildProfile): AgeRating {
        val monthsSinceBirth = monthsSince(childProfile.birthMonth, childProfile.birthYear)
        return when {
            // Up to 60 months gives FROM_3, 61 to 83 months gives FROM_5, and 84 months or more
            // gives FROM_7.
            monthsSinceBirth <= 60 -> AgeRating.FROM_3
            monthsSinceBirth < 84 -> AgeRating.FROM_5
            else -> AgeRating.FROM_7
        }
    }

    fun isUnder7Years(childProfile: ChildProfile): Boolean {
        val monthsSinceBirth = monthsSince(childProfile.birthMonth, childProfile.birthYear)
        // 84 months is seven years, the same bound getAgeRating uses to switch to FROM_7.
        return monthsSinceBirth < 84
    }
}

// Holds the calendar used to read the current month and year
class CalendarDelegate {
    val calendar: Calendar = Calendar.getInstance()
}
