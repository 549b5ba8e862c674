/*
 * Carries one tip's display data between Android components as a Parcelable. writeToParcel writes
 * the fields in a fixed order, and CREATOR.createFromParcel reads them back in exactly that order,
 * so a change to one method needs the same change in the other.
 */
package app.tips

import android.os.Parcel
import android.os.Parcelable

/**
 * One parent tip: its colours, illustration, title and the bundled HTML page per language.
 */
data class TipsMetadata(
    val id: String,
    val theme: Int,
    val fgColor: Int,
    val resId: Int,
    val hasDivider: Boolean,
    val name: String,
    val htmlPaths: Map<String, String>
) : Parcelable {

    /**
     * These getters return the constructor fields under other names; arrowBackLight returns
     * hasDivider.
     */
    val primaryColor: Int get() = theme
    val textColor: Int get() = fgColor
    val illustrationResource: Int get() = resId
    val title: String get() = name
    val languageToUrl: Map<String, String> get() = htmlPaths
    val arrowBackLight: Boolean get() = hasDivider

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(theme)
        dest.writeInt(fgColor)
        dest.writeInt(resId)
        // The flag is written as 1 or 0 and read back as true for any nonzero int.
        dest.writeInt(if (hasDivider) 1 else 0)
        dest.writeString(name)
        // The pair count comes first so the reader knows how many strings to read; an empty map
        // writes just 0.
        dest.writeInt(htmlPaths.size)
        for ((language, url) in htmlPaths) {
            dest.writeString(language)
            dest.writeString(url)
        }
    }

    companion object CREATOR : Parcelable.Creator<TipsMetadata> {
        override fun createFromParcel(source: Parcel): TipsMetadata {
            val id = source.readString()!!
            val theme = source.readInt()
            val fgColor = source.readInt()
            val resId = source.readInt()
            val hasDivider = source.readInt() != 0
            val name = source.readString()!!
            val htmlPaths = LinkedHashMap<String, String>()
            repeat(source.readInt()) {
                htmlPaths[source.readString()!!] = source.readString()!!
            }
            return TipsMetadata(id, theme, fgColor, resId, hasDivider, name, htmlPaths)
        }

        override fun newArray(size: Int): Array<TipsMetadata?> = arrayOfNulls(size)
    }
}
