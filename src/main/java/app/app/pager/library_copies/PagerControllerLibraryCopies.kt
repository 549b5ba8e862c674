// Pasted library internals moved aside from PagerController: out of the build (see README).
package app.pager

import androidx.viewpager2.widget.ViewPager2
import collection.HolderArray
import collection.HolderMap
import com.ralvalor.sdk.billingkit.BillingStrings
import indicator.ImageImportRequest
import itemanim.HolderInfo
import java.util.Arrays
import java.util.concurrent.ScheduledFuture
import recycler.BaseViewHolder
import recycler.HolderRecord
import recycler.ItemAdapter
import recycler.SpanItem
import scheduling.ScheduledTask
import stacktrace.StackTraceTrimmer
import trace.TargetCounter
import app.tint.resources.ViewUtils
import viewpager.PageChangeRelay
import viewpager.ScrollEventTracker
import dots.IndicatorPager

/**
 * Holds two untyped slots, data and target, whose contents depend on which constructor ran. Each
 * method casts them to the types its constructor stored, so calling a method meant for another
 * kind fails on the cast.
 */
class PagerControllerLibraryCopies(
	@JvmField val kind: Int,
	@JvmField var data: Any?,
	@JvmField var target: Any?
) : IndicatorPager, StackTraceTrimmer {
	/**
	 * Only kind 9 gets seeded storage: a HolderMap in data and a HolderArray in target, which
	 * removeEntry, takeCallback, cancelPending and setPostCallback expect. Any other kind leaves
	 * both slots null.
	 */
	constructor(kind: Int) : this(kind, null, null) {
		when (kind) {
			9 -> {
				this.data = HolderMap()
				this.target = HolderArray()
			}
		}
	}

	/**
	 * Stores the task in data and its future in target, the pair that cancelFuture reads.
	 */
	constructor(task: ScheduledTask, future: ScheduledFuture<*>?) : this(7, task, future) {
		ViewUtils.requireNotNull(future, "future")
	}

	/**
	 * Kind 5 keeps the strategies in data and a TargetCounter with limit 1024 in target, which
	 * trimStackTrace uses as its last resort.
	 */
	constructor(strategies: Array<StackTraceTrimmer>) : this(5, strategies, TargetCounter().also { it.limit = 1024 })

	/**
	 * Seeds the generator cache with the single-coefficient polynomial [1] at index 0. Each later
	 * entry multiplies the previous one by one linear factor, so index k holds the generator of
	 * degree k.
	 */
	constructor(gf: JsonPoster) : this(0, gf, ArrayList<PlayerScreen>().also {
		it.add(PlayerScreen(gf, intArrayOf(1)))
	})

	constructor(viewPager: ViewPager2) : this(4, null, viewPager)

	override fun currentPosition(): Int {
		return (target as ViewPager2).currentItem
	}

	/**
	 * Traces of 1024 frames or fewer are returned unchanged. Longer ones go through the strategies
	 * in order, stopping once a result fits, and the TargetCounter trims whatever is still too
	 * long.
	 */
	override fun trimStackTrace(elements: Array<StackTraceElement>): Array<StackTraceElement> {
		if (elements.size <= 1024) {
			return elements
		}
		val strategies = data as Array<StackTraceTrimmer>
		val length = strategies.size
		var trimmed = elements
		for (index in 0 until length) {
			val strategy = strategies[index]
			if (trimmed.size <= 1024) {
				break
			}
			trimmed = strategy.trimStackTrace(elements)
		}
		return if (trimmed.size > 1024) (target as TargetCounter).trim(trimmed) else trimmed
	}

	/**
	 * A pager without an adapter counts as 0 pages.
	 */
	override fun getCount(): Int {
		val adapter: ItemAdapter? = (target as ViewPager2).adapter
		return adapter?.itemCount() ?: 0
	}

	/**
	 * Returns true only when a pager and an adapter both exist and the adapter has no items. With
	 * no adapter, both isEmpty and hasPages return false.
	 */
	override fun isEmpty(): Boolean {
		val viewPager = target as ViewPager2?
		var empty = false
		if (viewPager != null) {
			val adapter: ItemAdapter? = viewPager.adapter
			if (adapter != null && adapter.itemCount() == 0)
				empty = true
		}
		return empty
	}

	override fun hasPages(): Boolean {
		val viewPager = target as ViewPager2
		val adapter: ItemAdapter? = viewPager.adapter
		return (adapter?.itemCount() ?: 0) > 0
	}

	/**
	 * Throws IllegalStateException during a fake drag, and the position is only handed on after
	 * that check.
	 */
	override fun setCurrentItem(i: Int) {
		val viewPager = target as ViewPager2
		if ((viewPager.A.b as ScrollEventTracker).fakeDragging) {
			throw IllegalStateException("Cannot change current item when ViewPager2 is fake dragging")
		}
		viewPager.b(i)
	}

	/**
	 * The relay is kept in data so removePageChangeListener can remove the same instance. A second
	 * call replaces the stored reference, so only the latest relay can be removed here.
	 */
	override fun addPageChangeListener(onPageChangeListenerHelper: ImageImportRequest) {
		val callback = PageChangeRelay(onPageChangeListenerHelper)
		data = callback
		val viewPager = target as ViewPager2
		(viewPager.c.b as ArrayList<Any?>).add(callback)
	}

	override fun removePageChangeListener() {
		val callback = data as PageChangeRelay?
		if (callback != null) {
			val viewPager = target as ViewPager2
			(viewPager.c.b as ArrayList<Any?>).remove(callback)
		}
	}

	/**
	 * The task is flagged cancelled before cancel(false), which does not interrupt a run already
	 * in progress.
	 */
	fun cancelFuture() {
		(data as ScheduledTask).cancelled = true
		(target as ScheduledFuture<*>).cancel(false)
	}

	/**
	 * Opens count empty slots at start: entries move right by count, the gap becomes -1 and span
	 * items at or after start shift up. Example: start 2, count 3 moves slot 2 to 5, clears 2..4
	 * and turns an item at 6 into 9. Nothing happens without an array or when start is past its
	 * end.
	 */
	fun insertGap(start: Int, count: Int) {
		val positions = data as IntArray?
		if (positions != null && start < positions.size) {
			val end = start + count
			// Growing first makes end addressable; the copy then drops the last count entries off
			// the array's end.
			ensureCapacity(end)
			val grown = data as IntArray
			System.arraycopy(grown, start, grown, end, grown.size - start - count)
			Arrays.fill(data as IntArray, start, end, -1)
			val spanItems = target as List<SpanItem>?
			if (spanItems != null) {
				for (index in spanItems.size - 1 downTo 0) {
					val item = (target as List<SpanItem>)[index]
					val position = item.position
					if (position >= start) {
						item.position = position + count
					}
				}
			}
		}
	}

	/**
	 * Closes count slots at start. Example: start 2, count 3 moves slot 5 to 2, fills the last 3
	 * slots with -1, removes items at 2..4 and turns an item at 7 into 4.
	 */
	fun removeGap(start: Int, count: Int) {
		val positions = data as IntArray?
		if (positions != null && start < positions.size) {
			val end = start + count
			ensureCapacity(end)
			val grown = data as IntArray
			System.arraycopy(grown, end, grown, start, grown.size - start - count)
			val current = data as IntArray
			Arrays.fill(current, current.size - count, current.size, -1)
			val spanItems = target as MutableList<SpanItem>?
			if (spanItems != null) {
				// Walking from the end keeps removeAt from shifting items not yet visited.
				for (index in spanItems.size - 1 downTo 0) {
					val item = spanItems[index]
					val position = item.position
					if (position >= start) {
						if (position < end) {
							spanItems.removeAt(index)
						} else {
							item.position = position - count
						}
					}
				}
			}
		}
	}

	/**
	 * Kind 6 is reachable only through the primary constructor, with a String in data.
	 */
	override fun toString(): String {
		return when (kind) {
			6 -> data as String
			else -> super.toString()
		}
	}

	// Reed-Solomon: writes the error correction codewords after the data codewords
	fun encodeErrorCorrection(ecBytes: Int, message: IntArray) {
		// The first message.size − ecBytes entries are the data; the last ecBytes entries are
		// overwritten with the remainder. Both counts must be positive.
		if (ecBytes == 0) {
			throw IllegalArgumentException("No error correction bytes")
		}
		val dataBytes = message.size - ecBytes
		if (dataBytes <= 0) {
			throw IllegalArgumentException("No data bytes provided")
		}
		val generators = target as ArrayList<PlayerScreen>
		val gf = data as JsonPoster
		// Missing generators are built one degree at a time from the last cached one, so later
		// calls needing no higher degree reuse the cache.
		if (ecBytes >= generators.size) {
			var last = BillingStrings.elementFromEnd(generators, 1) as PlayerScreen
			for (degree in generators.size..ecBytes) {
				// Each new degree d multiplies by the factor [1, expTable[d − 1 + generatorBase]];
				// for d = 1 that is expTable[generatorBase].
				var factor = IntArray(2).apply {
					set(0, 1)
					set(1, gf.expTable[degree - 1 + gf.generatorBase])
				}
				if (factor[0] == 0) {
					var firstNonZero = 1
					while (firstNonZero < 2 && factor[firstNonZero] == 0)
						firstNonZero++
					factor = if (firstNonZero == 2) {
						intArrayOf(0)
					} else {
						IntArray(2 - firstNonZero).also { System.arraycopy(factor, firstNonZero, it, 0, it.size) }
					}
				}
				val lastField = last.field
				if (lastField != gf) {
					throw IllegalArgumentException("GenericGFPolys do not have same GenericGF field")
				}
				val lastCoefficients = last.coefficients
				last = if (lastCoefficients[0] == 0 || factor[0] == 0) {
					lastField.zero
				} else {
					val length = lastCoefficients.size
					val factorLength = factor.size
					// Each pair of coefficients is multiplied in the field and accumulated with
					// xor, the field's addition. Lengths 3 and 2 give 4 coefficients.
					val product = IntArray(length + factorLength - 1)
					for (x in 0 until length) {
						val coefficient = lastCoefficients[x]
						for (y in 0 until factorLength) {
							product[x + y] = product[x + y] xor lastField.multiply(coefficient, factor[y])
						}
					}
					PlayerScreen(lastField, product)
				}
				generators.add(last)
			}
		}
		val generator = generators[ecBytes]
		var infoCoefficients = IntArray(dataBytes).apply { System.arraycopy(message, 0, this, 0, this.size) }
		if (dataBytes == 0) {
			throw IllegalArgumentException()
		}
		// Leading zeros are dropped so the first coefficient is nonzero, which the division loop
		// relies on to recognise a zero polynomial. All zeros collapse to [0].
		if (dataBytes > 1 && infoCoefficients[0] == 0) {
			var firstNonZero = 1
			while (firstNonZero < dataBytes && infoCoefficients[firstNonZero] == 0)
				firstNonZero++
			infoCoefficients = if (firstNonZero == dataBytes) {
				intArrayOf(0)
			} else {
				val length = dataBytes - firstNonZero
				IntArray(length).also { System.arraycopy(infoCoefficients, firstNonZero, it, 0, it.size) }
			}
		}
		if (ecBytes < 0) {
			throw IllegalArgumentException()
		}
		val length = infoCoefficients.size
		// Appending ecBytes zero coefficients multiplies the data polynomial by x^ecBytes, leaving
		// room for the remainder.
		val shifted = IntArray(length + ecBytes)
		for (index in 0 until length) {
			shifted[index] = gf.multiply(infoCoefficients[index], 1)
		}
		val info = PlayerScreen(gf, shifted)
		if (gf != generator.field) {
			throw IllegalArgumentException("GenericGFPolys do not have same GenericGF field")
		}
		val divisor = generator.coefficients
		if (divisor[0] == 0) {
			throw IllegalArgumentException("Divide by 0")
		}
		val generatorDegree = generator.degree()
		val leading = divisor[divisor.size - 1 - generatorDegree]
		if (leading == 0) {
			throw ArithmeticException()
		}
		// The inverse of the generator's leading coefficient is read from the tables as
		// expTable[size − log − 1]; it is used to choose each quotient term.
		val leadingLog = gf.logTable[leading]
		val inverseIndex = gf.size - leadingLog - 1
		val inverseLeading = gf.expTable[inverseIndex]
		var quotient = gf.zero
		val zero = quotient
		var remainder = info
		// Each pass scales the generator by scale·x^degreeDifference so its leading term matches
		// the remainder's. Adding that cancels the term and lowers the degree, and the loop stops
		// when the remainder is zero or shorter than the generator.
		while (remainder.degree() >= generator.degree()) {
			val remainderCoefficients = remainder.coefficients
			if (remainderCoefficients[0] == 0) {
				break
			}
			val degreeDifference = remainder.degree() - generator.degree()
			val remainderDegree = remainder.degree()
			val scale = gf.multiply(remainderCoefficients[(remainderCoefficients.size - 1) - remainderDegree], inverseLeading)
			if (degreeDifference < 0) {
				throw IllegalArgumentException()
			}
			val generatorField = generator.field
			val term: PlayerScreen = if (scale == 0) {
				generatorField.zero
			} else {
				val divisorLength = divisor.size
				val scaled = IntArray(divisorLength + degreeDifference)
				for (index in 0 until divisorLength) {
					scaled[index] = generatorField.multiply(divisor[index], scale)
				}
				PlayerScreen(generatorField, scaled)
			}
			if (degreeDifference < 0) {
				throw IllegalArgumentException()
			}
			val monomial: PlayerScreen
			if (scale == 0) {
				monomial = zero
			} else {
				val monomialLength = degreeDifference + 1
				val monomialCoefficients = IntArray(monomialLength)
				monomialCoefficients[0] = scale
				monomial = PlayerScreen(gf, monomialCoefficients)
			}
			quotient = quotient.addOrSubtract(monomial)
			remainder = remainder.addOrSubtract(term)
		}
		val quotientAndRemainder: Array<PlayerScreen> = arrayOf(quotient, remainder)
		val ecCoefficients = quotientAndRemainder[1].coefficients
		// A remainder with fewer than ecBytes coefficients is left-padded with zeros. For example,
		// ecBytes 4 and a 3-term remainder write 0 followed by the three terms.
		val padding = ecBytes - ecCoefficients.size
		for (index in 0 until padding) {
			message[dataBytes + index] = 0
		}
		System.arraycopy(ecCoefficients, 0, message, dataBytes + padding, ecCoefficients.size)
	}

	/**
	 * Unset slots are -1. Without an array, position 3 creates 11 slots, using max(3, 10) + 1.
	 * With 11 slots, position 25 doubles the length 11→22→44 and copies the old entries.
	 */
	fun ensureCapacity(position: Int) {
		val positions = data as IntArray?
		if (positions == null) {
			val created = IntArray(Math.max(position, 10) + 1)
			data = created
			Arrays.fill(created, -1)
		} else {
			if (position >= positions.size) {
				var length = positions.size
				while (length <= position) {
					length *= 2
				}
				val grown = IntArray(length)
				System.arraycopy(positions, 0, grown, 0, positions.size)
				data = grown
				Arrays.fill(grown, positions.size, grown.size, -1)
			}
		}
	}

	/**
	 * Returns -1 without an array or when position is past its end. Otherwise the span item
	 * exactly at position is dropped, and the first remaining item at or after position is removed
	 * and its position marks the end. Slots from position through that end are cleared, and the
	 * exclusive bound is returned, capped at the array size. Example: position 4 with the next
	 * item at 7 clears 4..7 and returns 8; with no such item the rest is cleared and the size is
	 * returned.
	 */
	fun trimFrom(position: Int): Int {
		val positions = data as IntArray? ?: return -1
		if (position >= positions.size) return -1
		var end = -1
		val spanItems = target as List<SpanItem>?
		if (spanItems != null) {
			var exact: SpanItem? = null
			for (index in spanItems.size - 1 downTo 0) {
				val item = (target as List<SpanItem>)[index]
				if (item.position == position) {
					exact = item
					break
				}
			}
			if (exact != null) {
				(target as MutableList<SpanItem>).remove(exact)
			}
			val size = (target as List<SpanItem>).size
			var index = 0
			while (true) {
				if (index < size) {
					if ((target as List<SpanItem>)[index].position < position) {
						index++
						continue
					}
				} else {
					index = -1
				}
				if (index != -1) {
					val item = (target as List<SpanItem>)[index]
					(target as MutableList<SpanItem>).removeAt(index)
					end = item.position
				}
				break
			}
		}
		if (end == -1) {
			val current = data as IntArray
			Arrays.fill(current, position, current.size, -1)
			return (data as IntArray).size
		} else {
			val limit = end + 1
			val min = Math.min(limit, (data as IntArray).size)
			Arrays.fill(data as IntArray, position, min, -1)
			return min
		}
	}

	/**
	 * The HolderArray slot matching the holder by identity is marked REMOVED with garbage set, not
	 * compacted here. Its HolderMap record is cleared and returned to the pool.
	 */
	fun removeEntry(holder: BaseViewHolder) {
		val holders = target as HolderArray
		var i = holders.size() - 1
		while (i >= 0) {
			if (holder !== holders.valueAt(i)) {
				i--
				continue
			}
			val values = holders.values
			val value = values[i]
			val removed = HolderArray.REMOVED
			if (value !== removed) {
				values[i] = removed
				holders.garbage = true
			}
			break
		}
		val record = (data as HolderMap).remove(holder) as HolderRecord?
		if (record != null) {
			record.flags = 0
			record.preInfo = null
			record.postInfo = null
			HolderRecord.pool.release(record)
		}
	}

	/**
	 * Bit 4 selects preInfo and bit 8 postInfo. The bit is cleared and the info read before any
	 * recycling nulls it. Once neither bit remains (mask 0xc), the record is removed and pooled.
	 * Example: flags 12, take 4 leaves 8 and keeps the record; take 8 then recycles it.
	 */
	fun takeCallback(holder: BaseViewHolder, flag: Int): HolderInfo? {
		val records = data as HolderMap
		val index = records.indexOfKey(holder)
		val record: HolderRecord? = if (index < 0) return null else records.valueAt(index) as HolderRecord?
		if (record != null) {
			val flags = record.flags
			if (flags and flag != 0) {
				val remaining = flags and flag.inv()
				record.flags = remaining
				val info: HolderInfo? = if (flag == 4) record.preInfo else if (flag == 8) record.postInfo else throw IllegalArgumentException("Must provide flag PRE or POST")
				if (remaining and 0xc == 0) {
					records.removeAt(index)
					record.flags = 0
					record.preInfo = null
					record.postInfo = null
					HolderRecord.pool.release(record)
				}
				return info
			}
		}
		return null
	}

	/**
	 * Clears only bit 1, leaving the pre and post bits intact; a holder without a record is
	 * ignored.
	 */
	fun cancelPending(holder: BaseViewHolder) {
		val record = ((data as HolderMap).getOrDefault(holder, null) as HolderRecord?) ?: return
		val flags = record.flags and 1.inv()
		record.flags = flags
	}

	/**
	 * Creates and registers a pooled record when the holder has none, so the info stays reachable
	 * through takeCallback with flag 8.
	 */
	fun setPostCallback(holder: BaseViewHolder, info: HolderInfo) {
		val records = data as HolderMap
		val record = (records.getOrDefault(holder, null) as HolderRecord?) ?: HolderRecord.obtain().also { records.put(holder, it) }
		record.postInfo = info
		record.flags = record.flags or 8
	}

	/**
	 * Clears every slot to -1 but keeps the array's length; dropping target discards the span
	 * items.
	 */
	fun reset() {
		val positions = data as IntArray?
		if (positions != null) Arrays.fill(positions, -1)
		target = null
	}
}
