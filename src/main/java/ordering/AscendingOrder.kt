/*
 * Sorts Comparable values in natural order; non-Comparable arguments throw ClassCastException.
 */
package ordering

object AscendingOrder : Comparator<Any> {
  override fun compare(a: Any, b: Any): Int = (a as Comparable<Any>).compareTo(b as Comparable<Any>)
  override fun reversed(): Comparator<Any> = DescendingOrder
}
