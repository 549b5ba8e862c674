/*
 * Wraps an in-memory Drawable as a BaseResult, usable as an image slot in FourImagesAction.
 */
package app.action

import android.graphics.drawable.Drawable

internal class DrawableSource(val drawable: Drawable) : BaseResult()
