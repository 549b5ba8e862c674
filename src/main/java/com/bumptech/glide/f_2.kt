package com.bumptech.glide

import org.json.JSONArray
import org.json.JSONObject

/**
 * JSON and argument helpers.
 */
object f_2 {

    /**
     * A JSON array holding the items in list order.
     */
    @JvmStatic
    fun r(items: List<*>): JSONArray {
        val array = JSONArray()
        for (item in items) {
            array.put(item)
        }
        return array
    }

    /**
     * The objects of a JSON array, in order.
     */
    @JvmStatic
    fun j(array: JSONArray): List<JSONObject> {
        val objects = ArrayList<JSONObject>(array.length())
        for (i in 0 until array.length()) {
            objects.add(array.getJSONObject(i))
        }
        return objects
    }

    /**
     * Returns the value, throwing NullPointerException when it is null.
     */
    @JvmStatic
    fun <T> c(value: T?): T {
        if (value == null) {
            throw NullPointerException()
        }
        return value
    }
}
