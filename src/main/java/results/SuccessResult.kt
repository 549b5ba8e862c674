package results

import android.support.v4.media.session.a_2
import app.navigation.DynamicConfiguration

/** The stored dynamic configuration was loaded and parsed. */
internal class SuccessResult(val dynamicConfiguration: DynamicConfiguration) : a_2()
