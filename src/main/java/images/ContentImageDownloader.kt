package images

import imagefiles.ImageFileStore
import season.SeasonMetadata

/**
 * Fetches ahead of time the images of a season (its covers and its episodes' covers), so a
 * downloaded season shows them offline; cancels or deletes them again.
 */
class ContentImageDownloader(val imageLoader: ImageFileStore) {

    /**
     * download and downloadImages are aliases of downloadSeasonImages, so all three preload the
     * same URLs.
     */
    fun download(season: SeasonMetadata) = downloadSeasonImages(season)

    fun downloadSeasonImages(season: SeasonMetadata) {
        for (url in imagesOf(season)) {
            imageLoader.preload(url)
        }
    }

    fun downloadImages(season: SeasonMetadata) = downloadSeasonImages(season)

    fun cancelSeasonImages(season: SeasonMetadata) {
        for (url in imagesOf(season)) {
            imageLoader.cancel(url)
        }
    }

    /**
     * An alias of deleteImages.
     */
    fun remove(season: SeasonMetadata) = deleteImages(season)

    fun deleteImages(season: SeasonMetadata) {
        for (url in imagesOf(season)) {
            // cancel comes before delete, so a request still in flight for the URL is disposed as
            // well.
            imageLoader.cancel(url)
            imageLoader.delete(url)
        }
    }

    /**
     * Lists the two season covers, then one cover per episode, so a season with 3 episodes gives 5
     * URLs. Duplicates are kept, so a repeated URL is preloaded twice and only its latest request
     * stays cancellable.
     */
    private fun imagesOf(season: SeasonMetadata): List<String> =
        listOf(season.coverUrl, season.coverEarlyChildhoodUrl) + season.episodes.map { it.coverUrl }
}
