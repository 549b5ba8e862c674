package app.initialization

/** Billing initialization states 3 (initialized) and 4 (refreshing) have their products loaded. */
fun isFinished(state: Int): Boolean = state == 3 || state == 4
