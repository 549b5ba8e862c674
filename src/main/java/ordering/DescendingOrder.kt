/*
 * Reverses natural order by comparing b to a; reversed yields AscendingOrder.
 */
package ordering

object DescendingOrder : Comparator<Any> {
  override fun compare(a: Any, b: Any): Int = (b as Comparable<Any>).compareTo(a as Comparable<Any>)
  override fun reversed(): Comparator<Any> = AscendingOrder
}
