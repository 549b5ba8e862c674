/*
 * Implements all four AppsFlyer callbacks as log lines under the EventKit tag: debug for data,
 * warning for failures. Nothing is stored or forwarded, and the kind value is never read.
 */
package conversion

import android.util.Log
import com.appsflyer.AppsFlyerConversionListener

/** Kind 22: the event kit's AppsFlyer conversion listener; the attribution results are logged. */
class ConversionListener(private val kind: Int) : AppsFlyerConversionListener {

    override fun onConversionDataSuccess(conversionData: Map<String, Any?>?) {
        Log.d("EventKit", "Conversion data: $conversionData")
    }

    override fun onConversionDataFail(error: String?) {
        Log.w("EventKit", "Conversion data failed: $error")
    }

    override fun onAppOpenAttribution(attributionData: Map<String, String?>?) {
        Log.d("EventKit", "App open attribution: $attributionData")
    }

    override fun onAttributionFailure(error: String?) {
        Log.w("EventKit", "Attribution failed: $error")
    }
}
