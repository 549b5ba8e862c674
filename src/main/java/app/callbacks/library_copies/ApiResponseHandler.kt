/*
 * Handles one response in one of three ways, chosen by kind, and casts data to the type that
 * branch expects, so the constructor pair must match: kind 0 takes a ReportParseResult, kind 1 a
 * list of ErrorReport, and any other value an n_2. Kinds 0 and 1 delete stored report files only
 * when response.c is null and the JSON in response.d has success set to true. Any other kind
 * copies token fields from response.d into the n_2 object.
 */
package app.callbacks

import app.report.ErrorReport
import app.report.files.ReportFiles
import com.google.firebase.messaging.n_2
import m4.GraphRequestCallback
import m4.GraphResponse
import org.json.JSONException

class ApiResponseHandler(private val data: Any, private val kind: Int) : GraphRequestCallback {
    override fun onResponse(response: GraphResponse) {
        when (kind) {
            0 -> {
                val result = data as ReportParseResult

                try {
                    if (response.c == null) {
                        val data = response.d
                        if (data?.getBoolean("success") == true) {
                            ReportFiles.delete(result.kind)
                        }
                    }
                } catch (e: JSONException) {
                }
            }

            1 -> {
                val validReports = data as ArrayList<ErrorReport>
                try {
                    if (response.c == null) {
                        val data = response.d
                        if (data?.getBoolean("success") == true) {
                            // The batch succeeds or fails as one: a single success flag deletes
                            // the file of every report in the list.
                            for (report in validReports) {
                                ReportFiles.delete(report.kind)
                            }
                        }
                    }
                } catch (e: JSONException) {
                }
            }

            else -> {
                val refreshResult: n_2 = data as n_2
                val body = response.d
                if (body != null) {
                    refreshResult.a = body.optString("access_token")
                    refreshResult.b = body.optInt("expires_at")
                    refreshResult.c = body.optInt("expires_in")
                    refreshResult.e = body.optLong("data_access_expiration_time")
                    // Unlike access_token, which falls back to an empty string, a missing
                    // graph_domain yields null because of the explicit fallback.
                    refreshResult.d = body.optString("graph_domain", null)
                }
            }
        }
    }
}
