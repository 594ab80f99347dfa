/*
 * Adds an Accept-Language header with the default locale's language code, such as "en"; the
 * session preferences are kept but never read.
 */
package com.drasalia.android.londris.webservice.modifiers

import com.drasalia.android.londris.util.SessionPreferences
import java.util.Locale

/** Asks for texts in the device's language. */
class LocalizedResponse(@Suppress("unused") private val sessionPreferences: SessionPreferences) : RequestModifier {
    override fun headers() = mapOf("Accept-Language" to Locale.getDefault().language)
}
