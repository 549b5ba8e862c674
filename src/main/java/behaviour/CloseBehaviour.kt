/*
 * Three closing choices: finish the activity, finish its affinity, or stay.
 */
package behaviour

/** What the page container activity does when it is closed by back or by a close action. */
enum class CloseBehaviour {
    FINISH,
    FINISH_AFFINITY,
    NOTHING
}
