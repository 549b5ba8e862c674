/*
 * A plain exception with a message and an optional cause, kept from code shrinking by @Keep.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.distant_asset_performance_tracking_network

import androidx.annotation.Keep

@Keep
internal class DistantAssetPerformanceTrackingNetworkException(
    message: String,
    cause: Throwable? = null
) : Exception(message, cause)
