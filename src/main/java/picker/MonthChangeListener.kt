/*
 * Callback from a MonthPicker with the chosen month number.
 */
package picker

/**
 * Told which month (1 to 12) was picked in a MonthPicker.
 */
interface MonthChangeListener {
    fun onMonthChanged(i: Int)
}
