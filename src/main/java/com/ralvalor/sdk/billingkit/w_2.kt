/*
 * String helpers. Two of them join three parts, one returning a live StringBuilder and the other a
 * String. One puts an integer after text, and one formats a prefix of an argument array.
 */
package com.ralvalor.sdk.billingkit

/**
 * String building helpers shared by the SDK and the app.
 */
object w_2 {

    /**
     * The three parts joined, in a builder the caller can keep appending to.
     */
    @JvmStatic
    fun p(first: String?, second: String?, third: String?): StringBuilder {
        val builder = StringBuilder()
        builder.append(first)
        builder.append(second)
        builder.append(third)
        return builder
    }

    /**
     * [format] applied to the first [count] arguments; [description] names the call for readers.
     */
    @JvmStatic
    fun j(count: Int, format: String, description: String, args: Array<Any>): String {
        // copyOf(count) truncates or pads with nulls. With args of length 3 and count 2, only the
        // first two reach format. With count 4, the fourth slot is null and prints as "null".
        return String.format(format, *args.copyOf(count))
    }

    /**
     * The text followed by the value.
     */
    @JvmStatic
    fun i(value: Int, text: String): String = text + value

    /**
     * The three parts joined.
     */
    @JvmStatic
    fun n(first: String?, second: String?, third: String?): String = first + second + third
}
