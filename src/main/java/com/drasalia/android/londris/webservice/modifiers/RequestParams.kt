package com.drasalia.android.londris.webservice.modifiers

/** Form params of the request body. */
class RequestParams(private val params: Map<String, String>) : RequestModifier {
    override fun params() = params
}
