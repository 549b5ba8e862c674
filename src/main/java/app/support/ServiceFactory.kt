/*
 * A no-argument factory whose get and invoke both return a5.b_2(0), whatever kind holds. Static
 * helpers read a JSON string array, reject .class paths, and map a seconds count to an
 * anti-zapping delay.
 */
package app.support

import app.profile.AntiZapping as AntiZappingDelay
import okio.Path as x_2
import app.account.AccountManagerBuilder as C_2
import android.app.Application
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ServiceFactory(
    val kind: Int,
) : () -> Any {

    /**
     * The other argument is ignored, and kind is always 4.
     */
    constructor(other: ServiceFactory?) : this(4)

    /**
     * All five arguments are discarded; only kind 5 is kept.
     */
    constructor(
        application: Application,
        accountModule: C_2,
        baseConfig: app.config4.BaseConfig,
        billingModule: com.ralvalor.sdk.billingkit.VerifiedPurchaseStore,
        eventModule: app.session.SessionController,
    ) : this(5)

    fun get(): Any {
        return when (kind) {
            else -> a5.b_2(0)
        }
    }

    override fun invoke(): Any = get()
    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun getStringList(s: String, obj: JSONObject): List<String> {
            // A missing key or a non-array value gives null here, so the result is an empty list
            // rather than an exception.
            val array: JSONArray? = obj.optJSONArray(s)
            val list: List<String>
            if (array != null) {
                val strings = ArrayList<String>()
                list = strings
                for (i in 0 until array.length()) {
                    strings.add(array.getString(i))
                }
            } else {
                list = emptyList()
            }
            return list
        }

        @JvmStatic
        fun isNotClassFile(path: x_2): Boolean {
            // The match ignores case, so "A.CLASS" also returns false.
            return !path.name.endsWith(".class", ignoreCase = true)
        }

        @JvmStatic
        fun timeoutFromSeconds(seconds: Int): AntiZappingDelay = when (seconds) {
            0 -> AntiZappingDelay.DISABLE
            15 -> AntiZappingDelay.FIFTEEN_SECONDS
            30 -> AntiZappingDelay.THIRTY_SECONDS
            45 -> AntiZappingDelay.FORTY_FIVE_SECONDS
            60 -> AntiZappingDelay.SIXTY_SECONDS
            else -> error("Unknown time : $seconds")
        }
    }
}
