/*
 * Sends the access token as a Bearer Authorization header; a null token still sends the header,
 * with nothing after "Bearer ".
 */
package com.drasalia.android.londris.webservice.modifiers

class TokenAuthorization(private val accessToken: String?) : RequestModifier {
    override fun headers() = mapOf("Authorization" to "Bearer ${accessToken ?: ""}")
}
