/*
 * Turns one JSON configuration file into a DynamicConfiguration made of extra keys, navigation
 * graphs, a navigation pack that maps placement keys to those graphs, and page containers keyed by
 * label. Sections are read in a fixed order, and the pack must come after the graphs because it
 * looks graphs up by uuid. Each page container entry names a further JSON file, and each page
 * names a source file; all of these are read through the bridge with the configuration file's
 * parent directory. A missing required key, a malformed document, an unknown orientation or an
 * unknown container type throws and aborts the whole load, so no partial configuration is
 * returned.
 */
package app.navigation2

import app.intent.PlatformBridge
import app.navigation.DynamicConfiguration
import app.navigation.MultiPageContainer
import app.navigation.NavigationGraph
import app.navigation.NavigationPack
import app.navigation.Page
import app.navigation.ScreenOrientation
import app.navigation.ScreenRule
import app.navigation.SinglePageContainer
import source.DescriptorSource as PageSource
import app.support.ServiceFactory
import text.Strings
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

/**
 * The bridge is the only state and is used just to read container and page files, so separate
 * calls share nothing.
 */
class NavigationPackLoader(private val addOn: PlatformBridge) {
    /**
     * Same result as loadDynamicConfiguration; it only delegates.
     */
    fun parse(dynamicConfigurationFile: File): DynamicConfiguration = loadDynamicConfiguration(dynamicConfigurationFile)

    fun loadDynamicConfiguration(dynamicConfigurationFile: File): DynamicConfiguration {
        // Throws NullPointerException for a file with no parent, such as a bare relative name;
        // this directory is passed with every container and page filename to readFileAsString.
        val projectDir = dynamicConfigurationFile.parentFile!!
        val configurationStream = FileInputStream(dynamicConfigurationFile)
        val configurationReader = BufferedReader(InputStreamReader(configurationStream))
        val configurationBuilder = StringBuilder()
        // Each line is appended with "\n", so CRLF endings become LF and a trailing newline is
        // added; the JSON parser ignores this whitespace.
        while (true) {
            val line = configurationReader.readLine() ?: break
            configurationBuilder.append(line)
            configurationBuilder.append("\n")
        }
        configurationReader.close()
        val configurationText = configurationBuilder.toString()
        configurationStream.close()
        // Throws JSONException if the text is not a single JSON object.
        val configurationJson = JSONObject(configurationText)
        val configurationUuid = configurationJson.getString("uuid")
        // extra_keys is required; every value is read with getString and stored under its key in
        // the order the JSON object yields its keys.
        val configurationExtraKeys = configurationJson.getJSONObject("extra_keys")
        val configurationExtraKeysMap = mutableMapOf<String, String>()
        configurationExtraKeys.keys().forEach {
            val key = it
            val value = configurationExtraKeys.getString(key)
            configurationExtraKeysMap[key] = value
        }
        val navigationGraphs = mutableListOf<NavigationGraph>()
        val navigationGraphsJson = configurationJson.getJSONArray("navigation_graphs")
        // Graphs keep array order, which matters below because lookup by uuid takes the first
        // match.
        for (i in 0 until navigationGraphsJson.length()) {
            val navigationGraphJson = navigationGraphsJson.getJSONObject(i)
            // Maps navigation targets to page container uuids; these uuids are not checked against
            // the page_containers section here.
            val navigationTargetsJson = navigationGraphJson.getJSONObject("navigation_target_to_page_container_uuid")
            val navigationTargetsMap = HashMap<String, String>()
            navigationTargetsJson.keys().forEach {
                val key = it
                val value = navigationTargetsJson.getString(key)
                navigationTargetsMap[key] = value
            }
            val uuid = navigationGraphJson.getString("uuid")
            val rootPageContainerUuid = navigationGraphJson.getString("root_page_container_uuid")
            val requirements = ServiceFactory.getStringList("requirements", navigationGraphJson)
            val capabilities = ServiceFactory.getStringList("capabilities", navigationGraphJson)
            navigationGraphs.add(
                NavigationGraph(
                    uuid,
                    rootPageContainerUuid,
                    requirements,
                    capabilities,
                    navigationTargetsMap
                )
            )
        }
        val navigationPackJson = configurationJson.getJSONObject("navigation_pack")
        val navigationPackUuid = navigationPackJson.getString("uuid")
        val navigationPackTargetsJson = navigationPackJson.getJSONObject("placement_key_to_navigation_graph_uuid")
        val navigationPackTargetsMap = mutableMapOf<String, NavigationGraph>()
        navigationPackTargetsJson.keys().forEach {
            val key = it
            val graphUuid = navigationPackTargetsJson.getString(key)
            // first throws NoSuchElementException when no graph has the uuid, and with duplicate
            // graph uuids the earliest wins; for graphs [g1, g2] and "home" -> "g2", "home" gets
            // the second graph object, and several keys may share one graph.
            navigationPackTargetsMap[key] = navigationGraphs.first { it.uuid == graphUuid }
        }
        val navigationPack = NavigationPack(navigationPackUuid, navigationPackTargetsMap)
        // Keyed by each container's label rather than the uuid string read below, so a later
        // container with the same label replaces an earlier one.
        val pageContainers = mutableMapOf<String, ScreenRule>()
        val pageContainersJson = configurationJson.getJSONArray("page_containers")
        // Each entry here holds only a filename; the container's real definition lives in that
        // separate JSON file.
        for (i in 0 until pageContainersJson.length()) {
            val pageContainerJson = pageContainersJson.getJSONObject(i)
            val pageContainerFilename = pageContainerJson.getString("filename")
            val pageContainerText =
                addOn.readFileAsString(projectDir, pageContainerFilename)
            val pageContainerJsonInner = JSONObject(pageContainerText)
            val pageContainerType = pageContainerJsonInner.getString("type")
            // The inner file's "type" selects the builder; any other value ends in the error
            // branch at the bottom.
            val pageContainer = when (pageContainerType) {
                "single_page_container" -> {
                    val platformDependantPropertiesJson =
                        pageContainerJsonInner.getJSONObject("platform_dependant_properties")
                    // android_skus is optional; when absent the set stays empty, and duplicate
                    // entries collapse because it is a set.
                    val skus = mutableSetOf<String>()
                    if (platformDependantPropertiesJson.has("android_skus")) {
                        skus.addAll(
                            ServiceFactory.getStringList(
                                "android_skus",
                                platformDependantPropertiesJson
                            )
                        )
                    }
                    // Unlike the skus, the editor version is required and throws if missing.
                    val editorVersion = platformDependantPropertiesJson.getString("android_editor_version")
                    val uuid = pageContainerJsonInner.getString("uuid")
                    val pageUuid = pageContainerJsonInner.getString("page_uuid")
                    val pageFilename = pageContainerJsonInner.getString("page_filename")
                    val pageText =
                        addOn.readFileAsString(projectDir, pageFilename)
                    val pageSource = PageSource(pageText)
                    // optJSONArray gives null both when the key is missing and when it is not an
                    // array, so either case yields no capabilities instead of an error.
                    val pageCapabilities: Set<String> =
                        if (pageContainerJsonInner.optJSONArray("page_capabilities") != null) {
                            ServiceFactory.getStringList(
                                "page_capabilities",
                                pageContainerJsonInner
                            ).toSet()
                        } else {
                            emptySet()
                        }
                    val page = Page(
                        pageUuid,
                        pageSource,
                        pageCapabilities
                    )
                    val orientation = pageContainerJsonInner.getString("orientation")
                    // Matching is exact and case-sensitive, so "Portrait" fails with
                    // IllegalStateException.
                    val screenOrientation = when (orientation) {
                        "portrait" -> ScreenOrientation.PORTRAIT
                        "landscape" -> ScreenOrientation.LANDSCAPE
                        "both" -> ScreenOrientation.BOTH
                        else -> error("Unknown orientation value: $orientation")
                    }
                    SinglePageContainer(
                        uuid,
                        page,
                        screenOrientation,
                        skus,
                        editorVersion
                    )
                }
                "horizontal_multi_page_container" -> {
                    // Foreground and background pages are built the same way as the single page:
                    // uuid, source text from its own file, and optional capabilities.
                    val foregroundPageFilename = pageContainerJsonInner.getString("foreground_page_filename")
                    val foregroundPageUuid = pageContainerJsonInner.getString("foreground_page_uuid")
                    val foregroundPageText =
                        addOn.readFileAsString(projectDir, foregroundPageFilename)
                    val foregroundPageSource = PageSource(foregroundPageText)
                    val foregroundPageCapabilities: Set<String> =
                        if (pageContainerJsonInner.optJSONArray("foreground_page_capabilities") != null) {
                            ServiceFactory.getStringList(
                                "foreground_page_capabilities",
                                pageContainerJsonInner
                            ).toSet()
                        } else {
                            emptySet()
                        }
                    val foregroundPage = Page(
                        foregroundPageUuid,
                        foregroundPageSource,
                        foregroundPageCapabilities
                    )
                    val backgroundPageFilename = pageContainerJsonInner.getString("background_page_filename")
                    val backgroundPageUuid = pageContainerJsonInner.getString("background_page_uuid")
                    val backgroundPageText =
                        addOn.readFileAsString(projectDir, backgroundPageFilename)
                    val backgroundPageSource = PageSource(backgroundPageText)
                    val backgroundPageCapabilities: Set<String> =
                        if (pageContainerJsonInner.optJSONArray("background_page_capabilities") != null) {
                            ServiceFactory.getStringList(
                                "background_page_capabilities",
                                pageContainerJsonInner
                            ).toSet()
                        } else {
                            emptySet()
                        }
                    val backgroundPage = Page(
                        backgroundPageUuid,
                        backgroundPageSource,
                        backgroundPageCapabilities
                    )
                    // Each entry yields one moving page and one static page, appended at the same
                    // index, so both lists always have equal length and index j pairs them; three
                    // entries give three paging and three static pages.
                    val stepByStepPagesJson = pageContainerJsonInner.getJSONArray("step_by_step_pages")
                    val stepByStepPagesListStatic = mutableListOf<Page>()
                    val stepByStepPagesListPaging = mutableListOf<Page>()
                    for (j in 0 until stepByStepPagesJson.length()) {
                        val stepByStepPageJson = stepByStepPagesJson.getJSONObject(j)
                        val movingPageUuid = stepByStepPageJson.getString("moving_page_uuid")
                        val movingPageFilename = stepByStepPageJson.getString("moving_page_filename")
                        val movingPageText =
                            addOn.readFileAsString(projectDir, movingPageFilename)
                        val movingPageSource = PageSource(movingPageText)
                        val movingPageCapabilities: Set<String> =
                            if (stepByStepPageJson.optJSONArray("moving_page_capabilities") != null) {
                                ServiceFactory.getStringList(
                                    "moving_page_capabilities",
                                    stepByStepPageJson
                                ).toSet()
                            } else {
                                emptySet()
                            }
                        val movingPage = Page(
                            movingPageUuid,
                            movingPageSource,
                            movingPageCapabilities
                        )
                        stepByStepPagesListPaging.add(movingPage)
                        val staticPageUuid = stepByStepPageJson.getString("static_page_uuid")
                        val staticPageFilename = stepByStepPageJson.getString("static_page_filename")
                        val staticPageText =
                            addOn.readFileAsString(projectDir, staticPageFilename)
                        val staticPageSource = PageSource(staticPageText)
                        val staticPageCapabilities: Set<String> =
                            if (stepByStepPageJson.optJSONArray("static_page_capabilities") != null) {
                                ServiceFactory.getStringList(
                                    "static_page_capabilities",
                                    stepByStepPageJson
                                ).toSet()
                            } else {
                                emptySet()
                            }
                        val staticPage = Page(
                            staticPageUuid,
                            staticPageSource,
                            staticPageCapabilities
                        )
                        stepByStepPagesListStatic.add(staticPage)
                    }
                    // These properties are read only after every page file of the container has
                    // been loaded, so a missing object here is detected after that file reading.
                    val platformDependantPropertiesJson =
                        pageContainerJsonInner.getJSONObject("platform_dependant_properties")
                    val skus = mutableSetOf<String>()
                    if (platformDependantPropertiesJson.has("android_skus")) {
                        skus.addAll(
                            ServiceFactory.getStringList(
                                "android_skus",
                                platformDependantPropertiesJson
                            )
                        )
                    }
                    val editorVersion = platformDependantPropertiesJson.getString("android_editor_version")
                    val uuid = pageContainerJsonInner.getString("uuid")
                    val swipeable = pageContainerJsonInner.getBoolean("swipeable")
                    val orientation = pageContainerJsonInner.getString("orientation")
                    val screenOrientation = when (orientation) {
                        "portrait" -> ScreenOrientation.PORTRAIT
                        "landscape" -> ScreenOrientation.LANDSCAPE
                        "both" -> ScreenOrientation.BOTH
                        else -> error("Unknown orientation value: $orientation")
                    }
                    // The static list is passed before the paging list, the reverse of the order
                    // in which each entry's pages are read.
                    MultiPageContainer(
                        uuid,
                        foregroundPage,
                        backgroundPage,
                        stepByStepPagesListStatic,
                        stepByStepPagesListPaging,
                        swipeable,
                        screenOrientation,
                        skus,
                        editorVersion
                    )
                }
                else -> error(Strings.concat("This page container type is not managed: ", pageContainerType))
            }
            // The entry becomes visible only after the whole container and all its pages were
            // built without error.
            pageContainers[pageContainer.label] = pageContainer
        }
        // The pack and the containers are independent here; the pack's graphs refer to containers
        // only through uuid strings.
        return DynamicConfiguration(
            configurationUuid,
            configurationExtraKeysMap,
            navigationPack,
            pageContainers
        )
    }
}
