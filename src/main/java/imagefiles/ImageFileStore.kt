package imagefiles

import android.content.Context

/** Stores the downloaded content images as files of the app. */
class ImageFileStore(val context: Context)
