package com.drasalia.android.londris.util

import android.content.Context

/** Texts by key: the string resource of that name, or the key itself where there is none. */
class Translations(private val context: Context) {

    fun get(key: String): String {
        val id = context.resources.getIdentifier(key, "string", context.packageName)
        return if (id == 0) key else context.getString(id)
    }
}
