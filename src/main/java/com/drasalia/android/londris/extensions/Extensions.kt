/*
 * Helpers for reading org.json fields with a fallback, and for copying map entries into Intent
 * extras.
 */
package com.drasalia.android.londris.extensions

import android.content.Intent
import java.io.Serializable
import org.json.JSONArray
import org.json.JSONObject

/**
 * For example, 0 until 3 for three elements, and empty at length zero.
 */
val JSONArray.indices: IntRange
    get() = 0 until length()

/** The value under key, or defaultValue where the key is missing or null. */
fun getBoolean(json: JSONObject, key: String, defaultValue: Boolean): Boolean =
        if (json.isNull(key)) defaultValue else json.optBoolean(key, defaultValue)

/**
 * A missing or null key gives defaultValue, and optInt also falls back on a value that isn't
 * numeric.
 */
fun getInt(json: JSONObject, key: String, defaultValue: Int): Int =
        if (json.isNull(key)) defaultValue else json.optInt(key, defaultValue)

fun getLong(json: JSONObject, key: String, defaultValue: Long): Long =
        if (json.isNull(key)) defaultValue else json.optLong(key, defaultValue)

fun getString(json: JSONObject, key: String, defaultValue: String): String =
        if (json.isNull(key)) defaultValue else json.optString(key, defaultValue)

fun Intent.addExtras(extras: Map<String, *>) {
    for ((key, value) in extras) {
        // Only Boolean, String and Serializable values are put, with String matched first so it
        // keeps its own overload; any other value, null included, is skipped.
        when (value) {
            is Boolean -> putExtra(key, value)
            is String -> putExtra(key, value)
            is Serializable -> putExtra(key, value)
        }
    }
}
