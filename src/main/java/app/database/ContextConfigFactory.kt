/*
 * Holds an Android Context and uses it for two jobs. It turns second counts into localized minute
 * or hour duration strings, and it inflates XML layout text into a ViewGroup after swapping a
 * placeholder for localized text. A constructor must set the context first, because each method
 * reads it with a non-null assertion. The episode and season overloads reduce their input to a
 * second count and reuse the integer formatter.
 */
package app.database

import app.analytics.AnalyticsTracker
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import app.R
import androidx.core.util.Preconditions as NullChecks
import com.google.android.gms.common.internal.Preconditions
import app.inflate.ViewTreeBuilder
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory
import java.io.ByteArrayInputStream
import episodes.EpisodeMetadata
import season.SeasonMetadata

class ContextConfigFactory
{

    var context: Context? = null

    /**
     * A duration formatter, as kind 3 builds it.
     */
    constructor(context: Context) : this(context, 3)

    constructor(
        context: Context,
        kind: Int,
    )
    {
        // Kind 3 and the default branch both check the context for null, each through a different
        // Preconditions helper; kind 4 assigns it without a check.
        when (kind)
        {
            3 ->
            {
                Preconditions.checkNotNull(context)
                this.context = context
            }

            4 ->
            {
                this.context = context
            }

            else ->
            {
                NullChecks.checkNotNull(context)
                this.context = context
            }
        }
    }

    fun formatDuration(durationInSeconds: Int):String
    {
        val ctx = context!!
        // Durations under an hour use the minute format, so 125 gives 2 minutes and 5 seconds.
        // From 3600 up, 3725 gives 1 hour, 2 minutes and 5 seconds. Integer division truncates
        // toward zero, so negative input yields negative parts.
        return if (durationInSeconds < 3600) {
            val minutes = durationInSeconds / 60
            val seconds = durationInSeconds - minutes * 60
            ctx.getString(R.string.format_minute_duration, minutes, seconds)
        } else {
            val hours = durationInSeconds / 3600
            val minutes = (durationInSeconds - hours * 3600) / 60
            val seconds = durationInSeconds - hours * 3600 - minutes * 60
            ctx.getString(R.string.format_hour_duration, hours, minutes, seconds)
        }
    }

    fun formatDuration(episode: EpisodeMetadata): String = formatDuration(episode.duration)

    // Sums every episode's seconds as an Int. An empty season gives 0, which is formatted as zero
    // minutes and zero seconds.
    fun formatSeasonDuration(season: SeasonMetadata): String = formatDuration(season.episodes.sumOf { it.duration })

    /**
     * Replaces string placeholders in [xmlString] with localized text and inflates the result into [group].
     */
    fun inflateXml(group:ViewGroup,xmlString:String) {
        NullChecks.checkNotNull(xmlString)

        // Maps each placeholder token to a string resource id; every occurrence of each key is
        // replaced before parsing.
        val regexWithStringsToReplace = HashMap<String, Int>()
        regexWithStringsToReplace["@string/dynamic_screen_view_subscription_description_tos_default"] =
            R.string.export_title
        var description = xmlString
        val keys: Iterator<String> = regexWithStringsToReplace.keys.iterator()
        val ctx = context!!
        while (keys.hasNext()) {
            val key = keys.next()
            description = description.replace(key,ctx.getString(regexWithStringsToReplace[key]!!))
        }
        val utt = AnalyticsTracker(ctx,0)
        try {
            val factory = XmlPullParserFactory.newInstance()
            factory.isNamespaceAware = true
            val parser = factory.newPullParser()
            parser.setInput(
                ByteArrayInputStream(
                    description.toByteArray()
                ), "UTF-8"
            )

            (utt.target as ViewTreeBuilder).inflate(parser,group)

        } catch (e: XmlPullParserException) {
            // Only parser errors are caught and logged here; any other exception thrown during
            // inflation propagates to the caller.
            Log.e("MWM", "inflate failed", e)

        }
    }


}
