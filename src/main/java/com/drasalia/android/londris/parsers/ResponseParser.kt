/*
 * Turns server reply bodies, given as JSON text or as an already parsed array, into the app's
 * model objects, lists, strings and flags, and turns Volley errors into readable messages or
 * codes. Each method reads one reply and returns its own result; the only state it touches is in
 * parseLocationConfiguration, which also writes review settings into the application's session
 * preferences. The error helpers first pass the error through fixVolleyError, which replaces it
 * with one whose message is the raw reply body. parseJSONObject and parseJSONArray then try to
 * read that body. Some list parsers return an empty list on a malformed body, while others let
 * JSONException reach the caller.
 */
package com.drasalia.android.londris.parsers

import android.location.Location

import com.android.volley.VolleyError
import com.drasalia.android.londris.BuildConfig
import com.drasalia.android.londris.MainApplication
import com.drasalia.android.londris.extensions.getBoolean
import com.drasalia.android.londris.extensions.indices
import com.drasalia.android.londris.extensions.getInt
import com.drasalia.android.londris.extensions.getLong
import com.drasalia.android.londris.extensions.getString
import com.drasalia.android.londris.fragments.OrderHistoryFragment
import com.drasalia.android.londris.fragments.paymenttypes.PaymentType
import com.drasalia.android.londris.models.Addon
import com.drasalia.android.londris.models.BookingHours
import com.drasalia.android.londris.models.Bookings
import com.drasalia.android.londris.models.CoinPackage
import com.drasalia.android.londris.models.FAQItem
import com.drasalia.android.londris.models.LaundryLocation
import com.drasalia.android.londris.models.LocationConfiguration
import com.drasalia.android.londris.models.Machine
import com.drasalia.android.londris.models.OrderType
import com.drasalia.android.londris.models.Program
import com.drasalia.android.londris.models.User
import com.drasalia.android.londris.util.CurrencyDecimal
import com.drasalia.android.londris.util.logError
import com.drasalia.android.londris.util.logInfo

import kotlin.text.Charsets

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ResponseParser {

    /**
     * The JSONArray constructor throws JSONException when the body is not an array, and that
     * exception reaches the caller; each element must be an object.
     */
    fun parseFAQItems(response: String): List<FAQItem> {
        val result = ArrayList<FAQItem>()
        val jsonArray = JSONArray(response)
        for (i in jsonArray.indices) {
            val jsonObject = jsonArray.getJSONObject(i)
            val id = getLong(jsonObject, "id", 0L)
            val question = getString(jsonObject, "question", "")
            val answer = getString(jsonObject, "answer", "")
            result.add(FAQItem(id, question, answer))
        }
        return result
    }

    /**
     * Reads one number from an object body; 0 is the fallback handed to getInt.
     */
    fun parseLastOrderLocationId(response: String): Int {
        val jsonObject = JSONObject(response)
        return getInt(jsonObject, "locationId", 0)
    }

    /**
     * Unlike the other parsers, this one uses the strict org.json getters, so a missing id, name,
     * onlyPreferred or coordinates key throws JSONException out of the whole call.
     */
    fun parseLocations(response: JSONArray): List<LaundryLocation> {
        val result = ArrayList<LaundryLocation>()
        for (i in response.indices) {
            val jsonObject = response.getJSONObject(i)
            val id = jsonObject.getLong("id")
            val name = jsonObject.getString("name")
            val isPreferred = jsonObject.getBoolean("onlyPreferred")
            // The provider name is empty; latitude and longitude stay at the Location defaults of
            // 0.0 unless both coordinates are present.
            val location = Location("")
            val coordinates = jsonObject.getJSONObject("coordinates")
            // Both values must be non-null; if only one is null, neither is set, so no location
            // ends up with one real axis and one zero axis.
            if (!coordinates.isNull("lat") && !coordinates.isNull("lng")) {
                location.latitude = coordinates.getDouble("lat")
                // Reads "lng" from the same "coordinates" object as the line above.
                location.longitude = jsonObject.getJSONObject("coordinates").getDouble("lng")
            }
            // Locations flagged as onlyPreferred are left out
            if (!isPreferred) {
                val laundryLocation = LaundryLocation(id, name, location)
                result.add(laundryLocation)
            }
        }
        return result
    }

    /**
     * Prices arrive as strings and go straight into CurrencyDecimal; "0.00" is the fallback passed
     * when a price is absent.
     */
    fun parseAddons(response: String): ArrayList<Addon> {
        val result = ArrayList<Addon>()
        val jsonArray = JSONArray(response)
        for (i in jsonArray.indices) {
            val jsonObject = jsonArray.getJSONObject(i)
            val id = getLong(jsonObject, "id", 0L)
            val name = getString(jsonObject, "name", "UNKNOWN")
            val price = getString(jsonObject, "price", "0.00")
            val description = getString(jsonObject, "description", "No description.")
            result.add(Addon(id, name, CurrencyDecimal(price), description))
        }
        return result
    }

    fun parsePrograms(response: String): ArrayList<Program> {
        // Logs the whole reply body before parsing it.
        logInfo(this, response)
        val result = ArrayList<Program>()
        val jsonArray = JSONArray(response)
        for (i in jsonArray.indices) {
            val jsonObject = jsonArray.getJSONObject(i)
            val id = getLong(jsonObject, "id", 0L)
            val price = getString(jsonObject, "price", "0.00")
            val temperature = getInt(jsonObject, "temperature", 0)
            val duration = getInt(jsonObject, "duration", 0)
            val name = getString(jsonObject, "name", "NO NAME")
            val description = getString(jsonObject, "description", "No description.")
            result.add(Program(id, CurrencyDecimal(price), temperature, duration, name, description))
        }
        return result
    }

    /**
     * A body that is not an array is logged and treated as an empty array, so the result is an
     * empty list rather than an exception; an element that is not an object still throws from
     * getJSONObject.
     */
    fun parseOrderItems(response: String): List<Machine> {
        val machines = ArrayList<Machine>()
        val jsonArray: JSONArray = try {
            JSONArray(response)
        } catch (exception: JSONException) {
            logError(this, "Could not parse JSON: $response")
            exception.printStackTrace()
            JSONArray("[]")
        }
        for (index in jsonArray.indices) {
            val jsonObject = jsonArray.getJSONObject(index)
            // The numeric "type" is mapped through OrderType.findByIntValue, with 0 passed as the
            // fallback.
            val orderTypeInt = getInt(jsonObject, "type", 0)
            // The arguments are positional, so their order must match the Machine constructor
            // exactly; every flag falls back to false.
            val machine = Machine(
                getLong(jsonObject, "id", 0L),
                getString(jsonObject, "name", ""),
                getString(jsonObject, "size", ""),
                getBoolean(jsonObject, "isBroken", false),
                getBoolean(jsonObject, "isAvailable", false),
                getBoolean(jsonObject, "isBusy", false),
                getBoolean(jsonObject, "isReserved", false),
                getBoolean(jsonObject, "isReservedForMe", false),
                getString(jsonObject, "statusName", ""),
                getInt(jsonObject, "secLeft", 0),
                OrderType.findByIntValue(orderTypeInt),
                getBoolean(jsonObject, "showLeftTime", false),
                getString(jsonObject, "manufacturerCode", ""),
                getBoolean(jsonObject, "hasExtraReservation", false),
                getBoolean(jsonObject, "hasExtraReservationForMe", false),
                getString(jsonObject, "extraReservationTime", ""),
                getBoolean(jsonObject, "isFinished", false)
            )
            machines += machine
        }
        return machines
    }

    /**
     * Uses the same policy as parseOrderItems: a malformed body is logged and yields an empty
     * list.
     */
    fun parseBookingHoursItems(response: String): List<BookingHours> {



        val bookingHoursItems = ArrayList<BookingHours>()

        val jsonArray: JSONArray = try {
            JSONArray(response)
        } catch (exception: JSONException) {
            logError(this, "Could not parse JSON: $response")
            exception.printStackTrace()
            JSONArray("[]")
        }

        for (index in jsonArray.indices) {
            val jsonObject = jsonArray.getJSONObject(index)
            val bookingHours = BookingHours (
                getLong(jsonObject, "bookingCount", 0L),
                getString(jsonObject, "reservationTime", ""),
                getBoolean(jsonObject, "isAvailable", false)
            )
            bookingHoursItems += bookingHours
        }
        return bookingHoursItems
    }

    /**
     * The body must be a JSON object. String fields go through the helper getter with "" as the
     * fallback, while the boolean and id fields use org.json's opt getters, which return the given
     * fallback when the key is missing or cannot be converted.
     */
    fun parseUser(response: String): User {
        val jsonObject = JSONObject(response)
        return User(getString(jsonObject, "email", ""),
            getString(jsonObject, "first_name", ""),
            getString(jsonObject, "last_name", ""),
            getString(jsonObject, "phone", ""),
            getString(jsonObject, "password", ""),
            getString(jsonObject, "password_repeat", ""),
            jsonObject.optBoolean("is_company", false),
            getString(jsonObject, "company_name", ""),
            getString(jsonObject, "company_code", ""),
            getString(jsonObject, "address", ""),
            getString(jsonObject, "company_vat", ""),
            jsonObject.optBoolean("newsletter", false),
            jsonObject.optBoolean("send_notifications", false),
            jsonObject.optLong("default_location_id", 0L),
            getString(jsonObject, "wallet_balance", "")
        )
    }

    /**
     * The caller picks the key; the strict getString throws JSONException when that key is
     * missing.
     */
    fun parseToken(response: String, name: String): String {
        val jsonObject = JSONObject(response)
        return jsonObject.getString(name)
    }

    fun parseRedirectUrl(response: String): String {
        val jsonObject = JSONObject(response)
        return jsonObject.getString("redirectUrl")
    }

    /**
     * Does the same lookup as parseToken, and is declared to throw JSONException for Java callers.
     */
    @Throws(JSONException::class)
    fun parseDeprecated(response: String, name: String): String {
        val jsonObject = JSONObject(response)
        return jsonObject.getString(name)
    }

    /**
     * Tries the body as an object, then as an array, then falls back to the raw text. For example,
     * {"error_description":"Bad login"} gives "Bad login", ["a","b"] gives the array printed with
     * an indent of 2, and a plain body "oops" gives "oops". An error with no network response
     * gives the fixed message set by fixVolleyError.
     */
    fun parseErrorMessage(volleyError: VolleyError?): String {
        val error = fixVolleyError(volleyError)
        logError(this, "Error response: ${error.message}")
        return try {
            // The object is parsed twice, once for the log and once for the result; a
            // JSONException from the first parse jumps straight to the array attempt.
            logError(this, "Parsed JSONObject: ${parseJSONObject(error.message)}")
            parseJSONObject(error.message)
        } catch (exception: JSONException) {
            logError(this, "Could not parse JSONObject, trying to parse JSONArray")
            try {
                logError(this, "Parsed JSONArray: ${parseJSONArray(error.message)}")
                parseJSONArray(error.message)
            } catch (exception: JSONException) {
                logError(this, "Could not parse JSONObject and JSONArray: ${error.message}")
                logError(this, "Could not parse error message: ${error.message}")
                error.message ?: "Unexpected error."
            }
        }
    }

    /**
     * Checks three places in order: "error_description", then an "errors" object, then an "errors"
     * array. For example, {"errors":{"email":"Taken","phone":"Invalid"}} gives "Taken. Invalid. ",
     * with the keys in the iterator's order and a trailing space, and {"errors":["a","b"]} gives
     * "a b ".
     */
    private fun parseJSONObject(message: String?): String {
        val jsonObject = JSONObject(message)
        // optString returns an empty string when the key is missing, so an absent or empty
        // description falls through to the "errors" checks.
        val errorDescription = jsonObject.optString("error_description")
        if (errorDescription.isNotEmpty()) {
            return errorDescription
        }
        // optJSONObject returns null when "errors" is missing or is not an object, which is what
        // sends an array value on to the next branch.
        val jsonObjectErrors = jsonObject.optJSONObject("errors")
        if (jsonObjectErrors != null) {
            var mainText = ""
            val keys = jsonObjectErrors.keys()
            while (keys.hasNext()) {
                val currentKey = keys.next()
                mainText += "${jsonObjectErrors.optString(currentKey)}. "
            }
            return mainText
        }
        val jsonArrayErrors = jsonObject.optJSONArray("errors")
        var mainText = ""
        for (index in jsonArrayErrors.indices) {
            val currentError = jsonArrayErrors.getString(index)
            mainText += "$currentError "
        }
        return mainText
    }

    /**
     * Returns the "error" field of the body object, or "" when that field is absent.
     */
    fun parseErrorCode(volleyError: VolleyError?): String {
        val error = fixVolleyError(volleyError)
        // A body that is not a JSON object, such as the fixed message that fixVolleyError sets
        // when there is no reply, has no code: "".
        val jsonObject = runCatching { JSONObject(error.message) }.getOrDefault(JSONObject())
        return jsonObject.optString("error")
    }

    /**
     * Applies the error layout used by parseErrorMessage to a body that already arrived as a
     * string; it throws JSONException if the body is not an object.
     */
    fun parseErrors(response: String): String {
        return parseJSONObject(response)
    }

    @Throws(JSONException::class)
    private fun parseJSONArray(message: String?): String {
        val jsonArray = JSONArray(message)
        logError(this, jsonArray.toString(2))
        return jsonArray.toString(2)
    }

    /**
     * Returns false both when the flag is false or missing and when the body is not a JSON object;
     * the exception is only logged.
     */
    fun parseSuccess(response: String): Boolean {
        var success = false
        try {
            val jsonObject = JSONObject(response)
            success = getBoolean(jsonObject, "success", false)
        } catch (exception: JSONException) {
            logError(this, "Error parsing JSON: $response")
            exception.printStackTrace()
        }
        return success
    }

    /**
     * The message of the incoming error is discarded; only the reply bytes are kept, decoded as
     * UTF-8. A null error and an error without networkResponse both become the same fixed text.
     */
    fun fixVolleyError(error: VolleyError?): VolleyError {
        return if (error != null && error.networkResponse != null) {
            // Missing body bytes decode to an empty message.
            val data = error.networkResponse.data ?: byteArrayOf()
            val errorMessage = String(data, Charsets.UTF_8)
            VolleyError(errorMessage)
        } else {
            VolleyError("Error is null or error.networkResponse is null")
        }
    }

    /**
     * "text" may be an array of pieces or a single string. For example, ["Part 1. ","Part 2."]
     * joins to "Part 1. Part 2." with no separator. If "text" is missing, the getString in the
     * catch also throws, and that exception reaches the caller.
     */
    fun parseTermsConditions(response: String): String {
        val jsonObject = JSONObject(response)
        return try {
            var text = ""
            val jsonArray = jsonObject.getJSONArray("text")
            for (index in jsonArray.indices) {
                // get returns any JSON value, and the string concatenation appends its text form,
                // so numbers are joined as text too.
                text += jsonArray.get(index)
            }
            text
        } catch (exception: JSONException) {
            jsonObject.getString("text")
        }
    }

    /**
     * A malformed body is logged and gives an empty list, like parseOrderItems.
     */
    fun parseOrderHistoryItems(response: String): List<OrderHistoryFragment.OrderHistoryItem> {
        val orderHistoryItems = ArrayList<OrderHistoryFragment.OrderHistoryItem>()

        val jsonArray = try {
            JSONArray(response)
        } catch (exception: JSONException) {
            logError(this, "Could not parse JSON: $response")
            exception.printStackTrace()
            JSONArray("[]")
        }

        for (index in jsonArray.indices) {
            val jsonObject = jsonArray.getJSONObject(index)

            val id = getLong(jsonObject, "id", 0L)
            // The total price arrives as a string and is wrapped in CurrencyDecimal, with "0.00"
            // as the fallback.
            val price = CurrencyDecimal(getString(jsonObject, "price_total", "0.00"))
            val date = getString(jsonObject, "date", "")
            val location = getString(jsonObject, "location", "")
            val orderHistoryItem = OrderHistoryFragment.OrderHistoryItem(id, price, date, location)
            orderHistoryItems += orderHistoryItem
        }
        return orderHistoryItems
    }

    /**
     * Accepts either an array or a single object, and drops entries with a blank id or name. For
     * example, [{"id":"1","name":"Card"},{"id":"","name":"Cash"}] gives only the Card entry.
     */
    fun parsePaymentTypeItems(response: String): List<PaymentType> {
        val paymentTypeItems = ArrayList<PaymentType>()

        // Parse response as an array; if that fails, parse it as a single object
        val jsonArray = try { JSONArray(response) } catch (ex: JSONException) { null }
        if (jsonArray == null) {
            try {
                val jsonObject = JSONObject(response)
                val paymentType = PaymentType(
                    getString(jsonObject, "id", ""),
                    getString(jsonObject, "name", ""))
                // A single object with a blank id or name yields an empty list.
                if (paymentType.id.isNullOrBlank() || paymentType.name.isNullOrBlank())
                    return paymentTypeItems
                paymentTypeItems += paymentType
            } catch (ex: Exception) {

                // Any exception is swallowed and the partial result is returned; the stack trace
                // is printed only in debug builds.
                if (BuildConfig.DEBUG_MODE) {
                    ex.printStackTrace()
                }
            }
        } else {
            for (index in jsonArray.indices) {
                try {
                    val jsonObject = jsonArray.getJSONObject(index)
                    val paymentType = PaymentType(
                        getString(jsonObject, "id", ""),
                        getString(jsonObject, "name", ""))
                    if (paymentType.id.isNullOrBlank() || paymentType.name.isNullOrBlank())
                        continue
                    paymentTypeItems += paymentType
                } catch (ex: Exception) {

                    if (BuildConfig.DEBUG_MODE) {
                        ex.printStackTrace()
                    }
                }
            }
        }


        return paymentTypeItems
    }

    /**
     * This parse has a side effect: before it builds the configuration, it writes three review
     * settings into the session preferences, overwriting them on every call. The same three values
     * are also stored in the returned object, with 5 as the fallback launch counter in both
     * places.
     */
    fun parseLocationConfiguration(response: String): LocationConfiguration {
        val jsonObject = JSONObject(response)
        MainApplication.getInstance().sessionPreferences.reviewsEnabled = getBoolean(jsonObject, "hasAppReview", false)
        MainApplication.getInstance().sessionPreferences.showAppReviewOnce = getBoolean(jsonObject, "showAppReviewOnce", false)
        MainApplication.getInstance().sessionPreferences.appReviewLaunchCounter = getInt(jsonObject, "appReviewLaunchCounter", 5)
        return LocationConfiguration(
            getBoolean(jsonObject, "hasDetergents", false),
            getBoolean(jsonObject, "hasWashers", false),
            getBoolean(jsonObject, "hasDryers", false),
            getBoolean(jsonObject, "hasOzonBoxes", false),
            getBoolean(jsonObject, "hasBasicReservation", false),
            getBoolean(jsonObject, "hasExtendedReservation", false),
            getBoolean(jsonObject, "hasExternalLockers", false),
            getBoolean(jsonObject, "hasWashCoins", false),
            getBoolean(jsonObject, "hasAppReview", false),
            getBoolean(jsonObject, "showAppReviewOnce", false),
            getInt(jsonObject, "appReviewLaunchCounter", 5)
        )
    }

    /**
     * Both the "simple" and "extended" arrays are required, and getJSONArray throws when either is
     * missing. Each machine is built with fixed flags: not broken, available, not busy, reserved
     * and reserved for me, with the type found from the value 1.
     */
    fun parseBookingItems(response: String): Bookings {
        val jsonObject = JSONObject(response)

        val simple = ArrayList<Machine>()

        val simpleArray: JSONArray = jsonObject.getJSONArray("simple")

        for (index in simpleArray.indices) {
            val jsonObject1 = simpleArray.getJSONObject(index)
            // Here reservationTime goes into the sixteenth argument, the position that
            // parseOrderItems fills from extraReservationTime; only sixteen arguments are passed.
            val simpleBookingMachine = Machine(
                getLong(jsonObject1, "machineId", 0L),
                getString(jsonObject1, "machineName", ""),
                getString(jsonObject1, "machineSize", ""),
                false,
                true,
                false,
                true,
                true,
                "",
                getInt(jsonObject1, "secLeft", 0),
                OrderType.findByIntValue(1),
                true,
                "",
                false,
                false,
                getString(jsonObject1, "reservationTime", "")
            )
            simple += simpleBookingMachine
        }

        val extended = ArrayList<Machine>()

        val extendedArray: JSONArray = jsonObject.getJSONArray("extended")

        for (index in extendedArray.indices) {
            val jsonObject1 = extendedArray.getJSONObject(index)
            // Differs from a simple booking in two ways: showLeftTime is false here, and both
            // extra-reservation flags are true.
            val extendedBookingMachine = Machine(
                getLong(jsonObject1, "machineId", 0L),
                getString(jsonObject1, "machineName", ""),
                getString(jsonObject1, "machineSize", ""),
                false,
                true,
                false,
                true,
                true,
                "",
                getInt(jsonObject1, "secLeft", 0),
                OrderType.findByIntValue(1),
                false,
                "",
                true,
                true,
                getString(jsonObject1, "reservationTime", "")
            )
            extended += extendedBookingMachine
        }

        return Bookings(
            simpleMachines = simple,
            extendedMachines = extended
        )
    }

    /**
     * creditCount is read as a string and wrapped in CurrencyDecimal like the price, with "0.00"
     * as the fallback.
     */
    fun parseCoinPackages(response: String): ArrayList<CoinPackage> {
        val result = ArrayList<CoinPackage>()
        val jsonArray = JSONArray(response)
        for (i in jsonArray.indices) {
            val jsonObject: JSONObject = jsonArray.getJSONObject(i)
            val id = getLong(jsonObject, "id", 0L)
            val name = getString(jsonObject, "name", "UNKNOWN")
            val description = getString(jsonObject, "description", "No description.")
            val basePrice = getString(jsonObject, "price", "0.00")
            val creditCount = getString(jsonObject, "creditCount", "0.00")
            result.add(CoinPackage(id, name, description, CurrencyDecimal(basePrice), CurrencyDecimal(creditCount)))
        }
        return result
    }

    /**
     * Only the first element is used. isNull also returns true for an index past the end, so "[]"
     * gives null rather than throwing.
     */
    fun parseLocationNews(response: String): JSONObject? {
        val jsonArray = JSONArray(response)
        return if (jsonArray.isNull(0)) {
            null
        } else {
            jsonArray.getJSONObject(0)
        }
    }

    /**
     * "success" is read as text and converted with toBoolean, which ignores case, so both true and
     * "true" pass. When success is true, a missing "download_url" throws JSONException.
     */
    fun parseOrderInvoiceUrl(response: String): String? {
        val jsonObject = JSONObject(response)
        return if (jsonObject.getString("success").toBoolean()) {
            jsonObject.getString("download_url")
        } else {
            null
        }
    }
}
