package results

import android.support.v4.media.session.a_2

/** The stored dynamic configuration could not be loaded; [exception] tells why. */
class FailureResult(val exception: Exception) : a_2()
