/*
 * Immutable value for a category header: the category, its episode count and the total episode
 * duration in seconds. Equality, hashing and text are all built from those three fields.
 */
package app.meldetro.categorydetails

import category.Category
import app.helpers.HashCombiner
import text.Strings

class CategoryDetailsHeaderModel {

	val category: Category
	val nbEpisodes: Int
	val totalEpisodeDurationInSeconds: Int
	/**
	 * Alias of nbEpisodes, so both always return the same value.
	 */
	val episodeCount: Int get() = nbEpisodes

	constructor(category: Category, nbEpisodes: Int, totalEpisodeDurationInSeconds: Int) {
		this.category = category
		this.nbEpisodes = nbEpisodes
		this.totalEpisodeDurationInSeconds = totalEpisodeDurationInSeconds
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		}
		if (other !is CategoryDetailsHeaderModel) {
			return false
		}
		val that = other as CategoryDetailsHeaderModel
		if (category != that.category) {
			return false
		}
		return if (nbEpisodes != that.nbEpisodes) {
			false
		} else totalEpisodeDurationInSeconds == that.totalEpisodeDurationInSeconds
	}

	override fun hashCode(): Int {
		// Equal models produce equal hashes, since every input here is one of the fields that
		// equals compares.
		var `is`: Int = category.hashCode() * 31
		`is` = HashCombiner.combine(nbEpisodes, `is`, 31)
		val totalEpisodeDurationInSeconds = totalEpisodeDurationInSeconds
		// Integer.hashCode of an int is the value itself, so a duration of 90 adds 90.
		val localInteger = Integer.hashCode(totalEpisodeDurationInSeconds)
		return `is` + localInteger
	}

	override fun toString():String {
		return Strings.appendWithSuffix(
				StringBuilder("CategoryDetailsHeaderModel(category=")
						.append(category)
						.append(", nbEpisodes=")
						.append(nbEpisodes)
						.append(", totalEpisodeDurationInSeconds="),
				")",
				totalEpisodeDurationInSeconds
		)
	}
}
