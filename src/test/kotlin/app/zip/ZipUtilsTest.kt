/*
 * Checks ZipUtils.extractZipSafely on zip bundles built in memory, as the configuration sync
 * unpacks its download into the app's files folder. A successful extraction replaces the
 * destination folder's whole content and leaves no other ds3-prefixed folder beside it. An entry
 * whose path climbs out of the folder raises SecurityException, and the earlier content stays in
 * place.
 */
package app.zip

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The configuration sync unpacks its downloaded bundle into the configuration folder. */
@RunWith(RobolectricTestRunner::class)
class ZipUtilsTest {

    private val configurationDirectory: File =
        RuntimeEnvironment.getApplication().filesDir

    /**
     * Writes each name and text pair as a zip entry into memory and reopens the bytes as a
     * ZipInputStream, so the input needs no files.
     */
    private fun bundle(vararg entries: Pair<String, String>): ZipInputStream {
        val bytes = ByteArrayOutputStream()
        // use closes the ZipOutputStream, which finishes the archive before the bytes are read.
        ZipOutputStream(bytes).use { zip ->
            for ((name, text) in entries) {
                zip.putNextEntry(ZipEntry(name))
                zip.write(text.toByteArray())
                zip.closeEntry()
            }
        }
        return ZipInputStream(ByteArrayInputStream(bytes.toByteArray()))
    }

    @Test
    fun bundleReplacesThePreviousConfiguration() {
        val destination = File(configurationDirectory, "ds3_dynamic_configuration")
        // A file from an earlier configuration that the new bundle does not contain.
        File(destination, "old.json").apply { parentFile!!.mkdirs(); writeText("{}") }

        val unzipped = ZipUtils.extractZipSafely(
            bundle("manifest.json" to "{\"v\":2}", "pages/onboarding.json" to "[]"),
            destination
        )

        assertTrue(unzipped)
        assertEquals("{\"v\":2}", File(destination, "manifest.json").readText())
        assertEquals("[]", File(destination, "pages/onboarding.json").readText())
        assertFalse(File(destination, "old.json").exists())
        // Only one ds3-prefixed entry remains in filesDir, so no extra folder is left from the
        // extraction.
        assertEquals(listOf("ds3_dynamic_configuration"), configurationDirectory.list()!!.filter { it.startsWith("ds3") })
    }

    @Test
    fun entryOutsideTheFolderIsRefusedAndThePreviousConfigurationStays() {
        val destination = File(configurationDirectory, "ds3_dynamic_configuration")
        File(destination, "manifest.json").apply { parentFile!!.mkdirs(); writeText("{\"v\":1}") }

        try {
            // The valid first entry shows that the refusal covers the whole bundle, not just the
            // bad entry.
            ZipUtils.extractZipSafely(bundle("a.json" to "{}", "../../evil.json" to "x"), destination)
            fail("a path traversal entry must be refused")
        } catch (expected: SecurityException) {
        }

        assertEquals("{\"v\":1}", File(destination, "manifest.json").readText())
        // The traversal target is two levels up from the destination, which is the parent of
        // filesDir.
        assertFalse(File(configurationDirectory.parentFile, "evil.json").exists())
    }
}
