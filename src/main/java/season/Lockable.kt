package season

/** Content shown with a lock when the user may not play it. */
interface Lockable
