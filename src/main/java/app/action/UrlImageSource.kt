/*
 * Image result that refers to an image by a URL string.
 */
package app.action

internal class UrlImageSource(val url: String) : BaseResult()
