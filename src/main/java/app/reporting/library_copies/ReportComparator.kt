/*
 * Picks one of many unrelated orderings by kind, and each branch casts both arguments to the type
 * it expects. Passing the wrong element type therefore throws ClassCastException. Kinds 0, 1 and 3
 * order by a nullable field, and kinds 4, 5 and 7 combine a primary key with a tie-breaker. The
 * file kinds sort by modification time, by name or by a fixed-length name prefix.
 */
package app.reporting

import java.io.File

class ReportComparator(private val kind: Int) : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int {
        return when (kind) {
            0 -> {
                val left = a as E4.d_2
                val right = b as E4.d_2
                // Starting at 0 means the guarded branch and the catch both fall back to treating
                // the pair as equal.
                var result = 0
                // skipped while the crash shield has disabled the reporting class
                if (!H4.a_2.b(F4.d_2::class.java)) {
                    try {
                        val t1 = left.g
                        val t2 = right.g
                        // Larger values sort first, and a null in a sorts before b. With t1 = 5
                        // and t2 = 3, t2 < t1 gives -1, so a comes first.
                        result = if (t1 == null) -1 else if (t2 == null) 1 else if (t2 < t1) -1 else if (t2 == t1) 0 else 1
                    } catch (e: Throwable) {
                        H4.a_2.a(F4.d_2::class.java, e)
                    }
                }
                result
            }
            1 -> {
                val left = a as E4.d_2
                val right = b as E4.d_2
                val t1 = left.g
                val t2 = right.g
                if (t1 == null) -1 else if (t2 == null) 1 else if (t2 < t1) -1 else if (t2 == t1) 0 else 1
            }

            2 -> {
                val key1 = a as ByteArray
                val key2 = b as ByteArray
                // Shorter arrays sort first. Arrays of equal length compare their first differing
                // byte as signed values: [127] against [-1] gives 127 - (-1) = 128, so [-1] sorts
                // first.
                if (key1.size != key2.size) {
                    key1.size - key2.size
                } else {
                    for (i in key1.indices) {
                        if (key1[i] != key2[i]) {
                            return key1[i] - key2[i]
                        }
                    }
                    0
                }
            }

            3 -> {
                val left = a as I4.a_2
                val right = b as I4.a_2
                val t1 = left.c
                val t2 = right.c
                if (t1 == null) -1 else if (t2 == null) 1 else if (t2 < t1) -1 else if (t2 == t1) 0 else 1
            }

            4 -> {
                val first = a as J7.a_2
                val second = b as J7.a_2
                val compareKeys = first.a.a(second.a)
                if (compareKeys == 0) O7.q_2.d(first.b, second.b)
                else compareKeys
            }

            // Uses the same two keys as kind 4 with their priority swapped: O7.q_2.d on b decides
            // first, and a only breaks ties.
            5 -> {
                val first = a as J7.a_2
                val second = b as J7.a_2
                val compareKeys = O7.q_2.d(first.b, second.b)
                if (compareKeys == 0) first.a.a(second.a)
                else compareKeys
            }

            // The arguments are swapped to get descending order. compare(5, 9) computes
            // 9.compareTo(5) = 1, so 9 sorts before 5.
            6 -> (b as Long).compareTo(a as Long)
            7 -> {
                val first = a as K7.a_2
                val second = b as K7.a_2
                val compareKeys = java.lang.Long.compare(first.d.a, second.d.a)
                if (compareKeys == 0) first.b.compareTo(second.b)
                else compareKeys
            }

            8 -> {
                val first = a as L7.i_2
                val second = b as L7.i_2
                O7.q_2.d(first.a_4, second.a_4)
            }

            9 -> (a as K7.h_2).a(b as K7.h_2)
            10 -> {
                val first = a as K7.l_2
                val second = b as K7.l_2
                K7.b_2.b(first).a(K7.b_2.b(second))
            }

            11 -> {
                val first = a as G7.j
                val second = b as G7.j
                first.c.d(second.c)
            }

            12 -> (a as Comparable<Any>).compareTo(b)
            // The most recently modified file comes first, because b's timestamp is compared
            // against a's.
            13 -> java.lang.Long.compare((b as File).lastModified(), (a as File).lastModified())
            14 -> {
                val first = a as o7.s0_2
                val second = b as o7.s0_2
                (first as o7.G_2).a.compareTo((second as o7.G_2).a)
            }

            // Names sort in reverse order, so b.txt comes before a.txt.
            15 -> (b as File).name.compareTo((a as File).name)
            else -> {
                val first = a as File
                val second = b as File
                val length: Int = r7.a_2.f
                // Only the first r7.a_2.f characters of each name count. A name shorter than that
                // makes substring throw StringIndexOutOfBoundsException.
                first.getName().substring(0, length)
                    .compareTo(second.getName().substring(0, length))
            }
        }
    }
}
