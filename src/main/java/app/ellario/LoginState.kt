/*
 * A shared login step counter that Java code can read and write as a static.
 */
package app.ellario

/** Process-wide step of the account login: 1 until the login step has run, then 2. */
object LoginState {
    @JvmStatic
    var state = 1
}
