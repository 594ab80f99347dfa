package com.drasalia.android.londris.webservice.modifiers

import com.drasalia.android.londris.util.SessionPreferences

/** The checkout session and the location it belongs to. */
class SessionAuthorization(private val sessionPreferences: SessionPreferences) : RequestModifier {
    override fun headers() = mapOf(
            "Session" to (sessionPreferences.sessionID ?: ""),
            "Location" to (sessionPreferences.locationID?.toString() ?: ""))
}
