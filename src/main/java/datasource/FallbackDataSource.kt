/*
 * Holds the configuration source in one of two shapes, fixed by the constructor used. The remote
 * shape sets the remote and fallback sources and leaves assets and resource identifiers null. The
 * asset shape does the reverse. debugManager is set in both shapes.
 */
package datasource

import android.content.res.AssetManager
import debug.DebugParamsHolder
import resourceid.ResourceIdentifierProvider

/**
 * Source of the configuration: either a remote source with a fallback source behind it, or the
 * application's assets with their resource identifiers.
 */
class FallbackDataSource {
    /**
     * Set by both constructors, unlike the four nullable fields.
     */
    val debugManager: DebugParamsHolder
    val remoteDataSource: RemoteDataSource?
    val fallbackDataSource: FallbackDataSource?
    val assetManager: AssetManager?
    val resourceIdentifierProvider: ResourceIdentifierProvider?

    constructor(debugManager: DebugParamsHolder, remoteDataSource: RemoteDataSource, fallbackDataSource: FallbackDataSource) {
        this.debugManager = debugManager
        this.remoteDataSource = remoteDataSource
        this.fallbackDataSource = fallbackDataSource
        this.assetManager = null
        this.resourceIdentifierProvider = null
    }

    /**
     * Leaves no fallback behind this source.
     */
    constructor(debugManager: DebugParamsHolder, assetManager: AssetManager, resourceIdentifierProvider: ResourceIdentifierProvider) {
        this.debugManager = debugManager
        this.remoteDataSource = null
        this.fallbackDataSource = null
        this.assetManager = assetManager
        this.resourceIdentifierProvider = resourceIdentifierProvider
    }
}
