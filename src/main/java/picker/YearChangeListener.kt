/*
 * Callback from a YearPicker; its argument is named position.
 */
package picker

/**
 * Told which year was picked in a YearPicker.
 */
interface YearChangeListener {
    fun onYearChanged(position: Int)
}
