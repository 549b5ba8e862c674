/*
 * When the response has a null c and its d carries success true, passes the a of every report in
 * validReports to i_2.c. Kind 0 does this only while the H4.a_2.b check on F4.d_2 returns false,
 * and it routes any other throwable to H4.a_2.a. Other kinds skip both the guard and the routing.
 */
package app.reporting

import m4.B_2
import m4.u_2
import org.json.JSONException
import q4.i_2

class ReportUploadCallback(val validReports: List<E4.d_2>, private val kind: Int) :
    u_2 {
    override fun a(response: B_2) {
        when (kind) {
            // skipped while the crash shield has disabled the reporting class
            0 -> if (!H4.a_2.b(F4.d_2::class.java)) {
                try {
                    try {
                        if (response.c == null && response.d
                                ?.getBoolean("success") == true
                        ) {
                            val iterator = validReports.iterator()
                            while (iterator.hasNext()) {
                                i_2.c(iterator.next().a)
                            }
                        }
                    } catch (e: JSONException) {
                    }
                } catch (e: Throwable) {
                    H4.a_2.a(F4.d_2::class.java, e)
                }
            }

            else -> try {
                // getBoolean throws JSONException when success is missing or is not a boolean, and
                // the empty catch turns that into no action. A null d skips the loop.
                if (response.c == null && response.d
                        ?.getBoolean("success") == true
                ) {
                    val iterator = validReports.iterator()
                    while (iterator.hasNext()) {
                        i_2.c(iterator.next().a)
                    }
                }
            } catch (e: JSONException) {
            }
        }
    }
}
