/*
 * A Volley request whose headers and form params are gathered from RequestModifiers through
 * chained with calls. The reply bytes are decoded to a String and delivered to the listener. The
 * same listener goes to the base Request as its error listener.
 */
package com.drasalia.android.londris.webservice

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.drasalia.android.londris.listeners.ResponseListener
import com.drasalia.android.londris.webservice.modifiers.RequestModifier

/** A backend call whose reply body is handed to the listener as a String. */
class RequestBuilder(method: Int, url: String, private val listener: ResponseListener<String>) :
        Request<String>(method, url, listener) {

    private val headers = HashMap<String, String>()
    private val params = HashMap<String, String>()

    fun with(modifier: RequestModifier): RequestBuilder {
        // putAll replaces values, so on a clashing key the modifier added later wins.
        headers.putAll(modifier.headers())
        params.putAll(modifier.params())
        return this
    }

    override fun getHeaders(): Map<String, String> = headers

    override fun getParams(): Map<String, String> = params

    override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
        // The charset comes from the reply's Content-Type header and falls back to UTF-8 when none
        // is given.
        val body = String(response.data, charset(HttpHeaderParser.parseCharset(response.headers, "UTF-8")))
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response))
    }

    override fun deliverResponse(response: String) {
        listener.onResponse(response)
    }
}
