package com.drasalia.android.londris.webservice.modifiers

/** Adds headers or form params to a RequestBuilder. */
interface RequestModifier {
    fun headers(): Map<String, String> = emptyMap()
    fun params(): Map<String, String> = emptyMap()
}
