/*
 * Drives the container's catalog manager against the local server. A first refresh downloads and
 * caches the catalog, and a second refresh within a day loads the cache synchronously. The tests
 * also check how the built catalog filters content, and which end states bad documents or an
 * unreachable server give. The manager's state is read through its live data.
 */
package app.catalog

import app.catalog.CatalogStatus.ERROR
import app.catalog.CatalogStatus.FAILED
import app.catalog.CatalogStatus.UPDATED
import app.server.ServerUrl
import com.zalnomex.proto.project.a.app.CustomApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import rating.AgeRating
import testsupport.AppTest
import java.io.File

/** The catalog as the service container builds it, downloaded from the local server. */
class CatalogManagerTest : AppTest() {

    /**
     * This getter re-reads the container on each access.
     */
    private val manager get() = CustomApplication.component.catalogManager

    /**
     * Polls for up to 10 s, every 20 ms, idling the main looper so posted state changes land, and
     * returns the first end state it sees.
     */
    private fun awaitEndState(): CatalogStatus {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            val state = manager.getState().value
            if (state == UPDATED || state == ERROR || state == FAILED) return state
            Thread.sleep(20)
        }
        // fail always throws; the throw only lets the function end without a return value.
        fail("Catalog state stayed ${manager.getState().value}")
        throw AssertionError()
    }

    @Test
    fun refreshDownloadsTheCatalogThenLoadsTheCacheWithinADay() {
        val states = mutableListOf<CatalogStatus>()
        // Records every state from now on, so later changes can be counted.
        manager.getState().observeForever { states.add(it) }
        manager.refreshIfStale()
        assertEquals(UPDATED, awaitEndState())
        val catalog = manager.getCatalog()!!
        // The expected ids come from the local server's catalog content, in document order.
        assertEquals(listOf("bedtime", "adventure", "space"), catalog.categories.map { it.id })
        assertEquals(listOf("moon-tales", "owl-nights", "cyclist-trips", "star-sailors"), catalog.series.map { it.id })
        assertEquals(listOf("moon-tales-s2-e1", "moon-tales-s2-e2"), catalog.seasons[1].episodes.map { it.id })
        assertEquals(listOf("cyclist-trips-s1"), manager.promotedSeasons.map { it.id })

        // Fresh cache: loaded at once on this thread, no download scheduled.
        val seen = states.size
        manager.refreshIfStale()
        // Exactly one new state arrives for the cached load, with no loading states before it.
        assertEquals(UPDATED, states.drop(seen).single())
        assertEquals(listOf("cyclist-trips-s1"), manager.promotedSeasons.map { it.id })
    }

    @Test
    fun buildCatalogDropsUnavailableSeasonsAndEmptiedSeriesButKeepsCategories() {
        manager.refreshIfStale()
        assertEquals(UPDATED, awaitEndState())
        val catalog = manager.getCatalog()!!
        val space = catalog.categories.single { it.id == "space" }
        // Space keeps its place even with no series left.
        assertEquals(emptyList<Any>(), space.series)
        val starSailors = catalog.series.single { it.id == "star-sailors" }
        assertEquals(listOf("star-sailors-s1", "star-sailors-s2"), starSailors.seasons.map { it.id })
        // There is one character per series, its id being the series id plus -hero, in series
        // order.
        assertEquals(catalog.series.map { it.id + "-hero" }, catalog.characters.map { it.id })
        assertEquals(listOf("moon-tales"), catalog.ageRatingToSeries[AgeRating.FROM_3]!!.map { it.id })
    }

    @Test
    fun badDocumentsGiveErrorAndAFailedDownloadWithoutCacheGivesFailed() {
        val server = System.getProperty(ServerUrl.BASE_URL_PROPERTY)
        // An unreachable base URL with no cache gives FAILED; the finally block restores the real
        // URL for the later steps.
        System.setProperty(ServerUrl.BASE_URL_PROPERTY, "http://127.0.0.1:1")
        try {
            manager.refreshIfStale()
            assertEquals(FAILED, awaitEndState())
        } finally {
            System.setProperty(ServerUrl.BASE_URL_PROPERTY, server)
        }

        val catalogJson = File("stubs/localserver/content/catalog.json").readText()
        // Saving the cache directly and then refreshing loads it at once; this altered catalog
        // gives ERROR.
        manager.catalogRepository.save(catalogJson.replace("\"five\"", "\"four\""), "{\"data\": []}")
        manager.refreshIfStale()
        assertEquals(ERROR, manager.getState().value)

        // A valid catalog with an empty promoted list still gives ERROR, yet the catalog loads
        // with all four series.
        manager.catalogRepository.save(catalogJson, "[]")
        manager.refreshIfStale()
        assertEquals(ERROR, manager.getState().value)
        assertEquals(4, manager.getCatalog()!!.series.size)
    }
}
