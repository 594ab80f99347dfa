package com.drasalia.android.londris.parsers

import org.json.JSONObject

/** Reads the backend's answers to a payment start: {"status", "redirectUrl", "paymentId"}. */
object PayzeeResponseParser {

    /** "failed", "success" or "redirect"; null for any other status or a body that is not JSON. */
    fun parseInitPaymentResponse(response: String): String? {
        val status = try {
            JSONObject(response).optString("status")
        } catch (exception: Exception) {
            return null
        }
        return if (status in listOf("failed", "success", "redirect")) status else null
    }

    fun parseRedirectUrl(response: String): String = JSONObject(response).getString("redirectUrl")

    fun parsePaymentId(response: String): Long = JSONObject(response).getLong("paymentId")
}
