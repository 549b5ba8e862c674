package callbacks

/** Called with each new value of an observed source. */
interface ChangeCallback : (Any?) -> Unit
