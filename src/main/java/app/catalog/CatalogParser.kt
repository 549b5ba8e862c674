/*
 * Turns catalog JSON into Catalog models by walking four nested levels: categories, series,
 * seasons and episodes. Each level keeps its fields under "attributes" and its children under a
 * "data" array. While walking, it collects one character per series. It drops seasons with no
 * episodes, and it gives every series and season the goal taken from its category's tagName. Image
 * paths become URLs on the cloudimg resizing service, and audio and image objects are read by two
 * helpers that expect different nesting. Any missing key, bad color, unknown age rating or
 * unparsable date throws, and no partial catalog is returned.
 */
package app.catalog

import android.graphics.Color
import app.catalog2.CatalogItem
import app.server.ServerUrl
import app.series.SerieMetadata
import category.Category
import episodes.EpisodeMetadata
import goal.Goal
import org.json.JSONException
import org.json.JSONObject
import rating.AgeRating
import season.SeasonMetadata
import java.text.ParseException
import java.text.SimpleDateFormat

object CatalogParser {
    /**
     * The pattern has no time part, so a parsed date gives the start of that day in the default
     * time zone, in epoch millis.
     */
    private val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd")

    /**
     * Expects the field object itself and unwraps data.attributes here, unlike parseImage, whose
     * callers unwrap "data" first.
     */
    @Throws(JSONException::class)
    private fun parseAudio(jsonObject: JSONObject): AudioAsset {
        val attributes = jsonObject.getJSONObject("data").getJSONObject("attributes")
        return AudioAsset(
            name = attributes.getString("name"),
            url = attributes.getString("url"),
        )
    }

    /**
     * The stored url is appended as a path to the cloudimg host, with width 400 and WebP output
     * requested, and then wrapped by ServerUrl.of.
     */
    @Throws(JSONException::class)
    private fun parseImage(jsonObject: JSONObject): Cover {
        val attributes = jsonObject.getJSONObject("attributes")
        return Cover(
            name = attributes.getString("name"),
            url = ServerUrl.of("https://YOUR_CLOUDIMG_TOKEN.cloudimg.io/${attributes.getString("url")}?w=400&force_format=webp"),
        )
    }

    @Throws(ParseException::class, JSONException::class)
    fun parseCatalog(jsonString: String): Catalog {
        val json = JSONObject(jsonString)

        // The top-level "data" array holds the categories.
        val categories = json.getJSONArray("data")
        val categoryList = ArrayList<Category>()

        // Filled across all categories in encounter order, so a series listed under two categories
        // adds its character twice.
        val allCharacters = ArrayList<CatalogItem>()
        for (i in 0 until categories.length()) {
            val category = categories.getJSONObject(i)
            val attributes = category.getJSONObject("attributes")

            val identifier = attributes.getString("identifier")
            val name = attributes.getString("name")
            val order = attributes.getInt("order")
            val availableInNightMode = attributes.getBoolean("availableInNightMode")
            // One goal per category, later placed as the only goal of every series and season
            // under it.
            val goal = Goal(attributes.getString("tagName"))
            // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
            // IllegalArgumentException for anything it cannot read, which aborts the whole parse.
            val childBackgroundColor = attributes.getString("childBackgroundColor").run {
                Color.parseColor(this)
            }
            val gradientTopColor = attributes.getString("gradientTopColor").run {
                Color.parseColor(this)
            }
            val gradientBottomColor = attributes.getString("gradientBottomColor").run {
                Color.parseColor(this)
            }
            val textColor = attributes.getString("textColor").run {
                Color.parseColor(this)
            }
            val series = attributes.getJSONObject("series")
            val serieArray = series.getJSONArray("data")
            val serieList = ArrayList<SerieMetadata>()
            for (j in 0 until serieArray.length()) {
                val serie = serieArray.getJSONObject(j)
                val serieAttributes = serie.getJSONObject("attributes")
                val title = serieAttributes.getString("title")
                val description = serieAttributes.getString("description")
                val serieIdentifier = serieAttributes.getString("identifier")
                // This shadows the category's order only inside the series loop; the Category
                // built after the loop still gets the category value.
                val order = serieAttributes.getInt("order")
                val authors = serieAttributes.getString("authors")
                val illustrators = serieAttributes.getString("illustrators")
                val musicians = serieAttributes.getString("musicians")
                val speakers = serieAttributes.getString("speakers")
                // The serieId set here links the character to its series; buildCatalog later keeps
                // only characters whose series survived filtering.
                val character = serieAttributes.getJSONObject("character").run {
                    val data = getJSONObject("data")
                    // These names shadow the category's attributes, name and identifier only
                    // inside this block.
                    val attributes = data.getJSONObject("attributes")
                    val name = attributes.getString("name")
                    val identifier = attributes.getString("identifier")
                    val cover = attributes.getJSONObject("cover").run {
                        val data = getJSONObject("data")
                        parseImage(data)
                    }
                    CatalogItem(
                        id = identifier,
                        title = name,
                        serieId = serieIdentifier,
                        coverUrl = cover.url,
                    )
                }
                allCharacters.add(character)
                // Only "three", "five" and "seven" are accepted. Any other value throws, and the
                // rating also goes onto every season of the series.
                val ageRating = serieAttributes.getString("ageRating").run {
                    when (this) {
                        "three" -> AgeRating.FROM_3
                        "five" -> AgeRating.FROM_5
                        "seven" -> AgeRating.FROM_7
                        else -> throw IllegalArgumentException("Unsupported age rating. Found: $this")
                    }
                }
                val seasons = serieAttributes.getJSONObject("seasons")
                val seasonArray = seasons.getJSONArray("data")
                val seasonList = ArrayList<SeasonMetadata>()
                // Seasons keep JSON order; nothing here sorts them by index.
                for (k in 0 until seasonArray.length()) {
                    val season = seasonArray.getJSONObject(k)
                    val seasonAttributes = season.getJSONObject("attributes")

                    val seasonIdentifier = seasonAttributes.getString("identifier")
                    val seasonTitle = seasonAttributes.getString("title")
                    val seasonIndex = seasonAttributes.getInt("index")
                    val seasonDescription = seasonAttributes.getString("description")

                    val episodes = seasonAttributes.getJSONObject("episodes")
                    val episodeArray = episodes.getJSONArray("data")
                    val episodeList = ArrayList<EpisodeMetadata>()
                    for (l in 0 until episodeArray.length()) {
                        val episode = episodeArray.getJSONObject(l)
                        val episodeAttributes = episode.getJSONObject("attributes")
                        val episodeIdentifier = episodeAttributes.getString("identifier")
                        val episodeTitle = episodeAttributes.getString("title")
                        val episodeDescription = episodeAttributes.getString("description")
                        val episodeDurationInSeconds =
                            episodeAttributes.getInt("duration_in_seconds")
                        val episodeFree = episodeAttributes.getBoolean("free")
                        val episodeIndex = episodeAttributes.getInt("index")
                        // parse reads from the start of the text and throws ParseException if that
                        // does not match the pattern. The Date is then reduced to millis.
                        val episodeAvailableDate = episodeAttributes.getString("availableDate").run {
                            DATE_FORMAT.parse(this)!!
                        }.time
                        val episodeJingleAudio = episodeAttributes.getJSONObject("audioJingleAndroid").run {
                            parseAudio(this)
                        }
                        val episodeAudio = episodeAttributes.getJSONObject("audioAndroid").run {
                            parseAudio(this)
                        }
                        val episodeCover = episodeAttributes.getJSONObject("cover").run {
                            val data = getJSONObject("data")
                            parseImage(data)
                        }
                        val episodeMetadata = EpisodeMetadata(
                            id = episodeIdentifier,
                            title = episodeTitle,
                            index1Base = episodeIndex,
                            synopsis = episodeDescription,
                            coverUrl = episodeCover.url,
                            duration = episodeDurationInSeconds,
                            isFree = episodeFree,
                            availabilityTimeInMillis = episodeAvailableDate,
                            jingleUrl = episodeJingleAudio.url,
                            audioUrl = episodeAudio.url,
                        )
                        episodeList.add(episodeMetadata)
                    }
                    // A season becomes available with its first episode
                    val seasonAvailabilityDate = episodeList.firstOrNull()?.availabilityTimeInMillis ?: 0L
                    // These covers and audio objects are read even for a season with no episodes,
                    // so if one is missing the parse still throws.
                    val seasonCover = seasonAttributes.getJSONObject("cover").run {
                        val data = getJSONObject("data")
                        parseImage(data)
                    }
                    val seasonChildModeCover = seasonAttributes.getJSONObject("coverChild").run {
                        val data = getJSONObject("data")
                        parseImage(data)
                    }
                    val seasonAudioJingleAudio = seasonAttributes.getJSONObject("audioJingleAndroid").run {
                        parseAudio(this)
                    }
                    val seasonAudioPreviewAudio = seasonAttributes.getJSONObject("audioPreviewAndroid").run {
                        parseAudio(this)
                    }
                    val seasonGoalTagId = goal
                    val seasonMetadata = SeasonMetadata(
                        id = seasonIdentifier,
                        title = seasonTitle,
                        index1Base = seasonIndex,
                        coverUrl = seasonCover.url,
                        coverEarlyChildhoodUrl = seasonChildModeCover.url,
                        ageRating = ageRating,
                        availabilityTimeInMillis = seasonAvailabilityDate,
                        goals = listOf(seasonGoalTagId),
                        synopsis = seasonDescription,
                        episodes = episodeList,
                        jingleUrl = seasonAudioJingleAudio.url,
                        previewUrl = seasonAudioPreviewAudio.url,
                    )
                    // A season is built in every case but is kept only when it has at least one
                    // episode.
                    if (episodeList.isNotEmpty()) {
                        seasonList.add(seasonMetadata)
                    }
                }
                val cover = serieAttributes.getJSONObject("cover").run {
                    val data = getJSONObject("data")
                    parseImage(data)
                }
                val coverEarlyChildhood =
                    serieAttributes.getJSONObject("coverChild").run {
                        val data = getJSONObject("data")
                        parseImage(data)
                    }
                val serieAudioJingleAudio = serieAttributes.getJSONObject("audioJingleAndroid").run {
                    parseAudio(this)
                }

                val serieGoalTagId = goal
                // A series is kept even if all its seasons were dropped; buildCatalog removes such
                // series later.
                val serieMetadata = SerieMetadata(
                    id = serieIdentifier,
                    title = title,
                    order0Base = order,
                    coverUrl = cover.url,
                    coverEarlyChildhoodUrl = coverEarlyChildhood.url,
                    authors = authors,
                    mainCharacterId = character.id,
                    illustrators = illustrators,
                    compositors = musicians,
                    mainPerformers = speakers,
                    ageRating = ageRating,
                    goals = listOf(serieGoalTagId),
                    synopsis = description,
                    seasons = seasonList,
                    jingleUrl = serieAudioJingleAudio.url,
                )
                serieList.add(serieMetadata)
            }
            val categoryCover = attributes.getJSONObject("cover").run {
                val data = getJSONObject("data")
                parseImage(data)
            }
            val categoryChildModeCover = attributes.getJSONObject("coverChild").run {
                val data = getJSONObject("data")
                parseImage(data)
            }

            val categoryAudioJingle = attributes.getJSONObject("audioJingleAndroid").run {
                parseAudio(this)
            }
            categoryList.add(
                Category(
                    id = identifier,
                    order0Base = order,
                    name = name,
                    coverUrl = categoryCover.url,
                    coverEarlyChildhoodUrl = categoryChildModeCover.url,
                    childModeBackgroundColor = childBackgroundColor,
                    gradientTopColor = gradientTopColor,
                    gradientBottomColor = gradientBottomColor,
                    textColor = textColor,
                    series = serieList,
                    nightMode = availableInNightMode,
                    jingleUrl = categoryAudioJingle.url,
                )
            )
        }

        // Holds series, not categories, flattened from the unsorted category list. A series listed
        // in two categories appears twice.
        val newCategories = categoryList.flatMap { it.series }
        val newSeasons = newCategories.flatMap { it.seasons }
        // Keys appear only for ratings that have at least one series.
        val ageRatingToSeries =
            newCategories.groupBy { it.ageRating }
        return Catalog(
            categories = categoryList.sortedWith(compareBy { it.order0Base }),
            series = newCategories,
            seasons = newSeasons,
            characters = allCharacters,
            ageRatingToSeries = ageRatingToSeries,
        )
    }
}
