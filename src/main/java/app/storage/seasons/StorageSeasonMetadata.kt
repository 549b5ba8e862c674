/*
 * Pairs a season with the bytes its cached files take. Equality and hashing cover both fields, so
 * the presenter can remove an entry from its list by value.
 */
package app.storage.seasons

import season.SeasonMetadata

class StorageSeasonMetadata(
	val season: SeasonMetadata,
	val storedSize: Long
) {

	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		}
		if (other !is StorageSeasonMetadata) {
			return false
		}
		val that = other as StorageSeasonMetadata
		if (season != that.season) {
			return false
		}
		return storedSize == that.storedSize
	}

	override fun hashCode(): Int {
		var result: Int = season.hashCode()
		result = result * 31 + storedSize.hashCode()
		return result
	}

	override fun toString(): String {
		return "StorageSeasonMetadata(season=$season, storedSize=$storedSize)"
	}
}
