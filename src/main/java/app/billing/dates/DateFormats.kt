/*
 * Supplies a new ISO 8601 formatter each time iso8601 is read.
 */
package app.billing.dates

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object DateFormats {

    /**
     * ISO 8601 date and time with a zone, e.g. 2024-05-31T23:59:59Z or 2024-05-31T23:59:59+02:00.
     * A new format each time, so callers on different threads do not share one.
     */
    @JvmStatic
    val iso8601: DateFormat
        get() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).apply {
            // UTC makes formatted output end in Z, while parsed text still uses the offset written
            // in it.
            timeZone = TimeZone.getTimeZone("UTC")
        }
}
