package app.config

import android.content.Context
import app.pager3.ContentDownloadManager

/** Built by AppDependencyFactory kind 7 for its ConfigProvider. */
class ConfigBuilder(val context: Context, val messagingService: ContentDownloadManager)
