/*
 * Checks the parsers and small helpers on their own, with no backend or activity. It covers error
 * messages from a VolleyError, lists and single values from JSON text, the cart, the payment
 * start, two-decimal amounts, the closest laundry and the request trackers. Each case feeds in a
 * literal and compares the result, so the inputs show which fields are read, which defaults apply
 * and which entries are dropped.
 */
package com.drasalia.android.londris

import android.location.Location
import com.android.volley.NetworkResponse
import com.android.volley.VolleyError
import com.drasalia.android.londris.fragments.BaseFragment
import com.drasalia.android.londris.models.CartItemType
import com.drasalia.android.londris.models.LaundryLocation
import com.drasalia.android.londris.models.OrderType
import com.drasalia.android.londris.parsers.CartResponseParser
import com.drasalia.android.londris.parsers.PayzeeResponseParser
import com.drasalia.android.londris.parsers.ResponseParser
import com.drasalia.android.londris.util.CurrencyDecimal
import com.drasalia.android.londris.util.ExtendedReservationResponseTracker
import com.drasalia.android.londris.util.LocationHelper
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RulesTest {

    /**
     * A null body gives a VolleyError with no network response; any other body becomes a 400
     * response holding its bytes.
     */
    private fun error(body: String?) = VolleyError(body?.let { NetworkResponse(400, it.toByteArray(), false, 0, emptyList()) })

    @Test
    fun errorMessagesFallBackFromDescriptionToErrorsToTheRawBody() {
        // error_description wins even when errors is also present.
        assertEquals("Bad login", ResponseParser.parseErrorMessage(error("""{"error_description":"Bad login","errors":{"a":"x"}}""")))
        // Each value of an errors object is followed by ". ", and each item of an errors array by
        // a single space.
        assertEquals("Bad. Missing. ", ResponseParser.parseErrorMessage(error("""{"errors":{"a":"Bad","b":"Missing"}}""")))
        assertEquals("Bad Missing ", ResponseParser.parseErrorMessage(error("""{"errors":["Bad","Missing"]}""")))
        // A body that is not JSON is returned as it is, and an error with no response gives a
        // fixed text.
        assertEquals("not json", ResponseParser.parseErrorMessage(error("not json")))
        assertEquals("Error is null or error.networkResponse is null", ResponseParser.parseErrorMessage(VolleyError()))
    }

    @Test
    fun listsReadTheirDefaultsAndDropWhatTheyMust() {
        val machine = ResponseParser.parseOrderItems("""[{"id":5,"type":2},{}]""")
        // Type 2 reads as DRYER, and an entry with no type defaults to WASHER; text that is not
        // JSON gives an empty list.
        assertEquals(listOf(OrderType.DRYER, OrderType.WASHER), machine.map { it.type })
        assertEquals(emptyList<Any>(), ResponseParser.parseOrderItems("broken"))
        val locations = ResponseParser.parseLocations(JSONArray("""[{"id":1,"name":"A","onlyPreferred":false,"coordinates":{"lat":1.5,"lng":2.5}},
            {"id":2,"name":"B","onlyPreferred":true,"coordinates":{"lat":null,"lng":null}}]"""))
        // The second location, onlyPreferred and with null coordinates, is dropped.
        assertEquals(listOf(1L), locations.map { it.id })
        assertEquals(2.5, locations[0].location.longitude, 0.0)
        val types = ResponseParser.parsePaymentTypeItems("""[{"id":"card","name":"Card"},{"id":"","name":"X"}]""")
        // An entry with an empty id is dropped, and a single object instead of an array still
        // gives one type.
        assertEquals(listOf("card"), types.map { it.id })
        assertEquals(listOf("bank"), ResponseParser.parsePaymentTypeItems("""{"id":"bank","name":"Bank"}""").map { it.id })
        // An empty news array gives null, and the terms parts are joined with no separator.
        assertNull(ResponseParser.parseLocationNews("[]"))
        assertEquals("Part 1Part 2", ResponseParser.parseTermsConditions("""{"text":["Part 1","Part 2"]}"""))
        // success given as the string "false" yields no URL, while true yields download_url.
        assertNull(ResponseParser.parseOrderInvoiceUrl("""{"success":"false"}"""))
        assertEquals("u", ResponseParser.parseOrderInvoiceUrl("""{"success":true,"download_url":"u"}"""))
        assertFalse(ResponseParser.parseSuccess("[]"))
    }

    @Test
    fun cartAndPaymentStartAreRead() {
        val cart = CartResponseParser.parse("""{"items":[{"type":"machine","id":3,"name":"W1","count":1,"price":"4.5"},
            {"type":"detergent","id":31,"name":"Powder","count":2,"price":"1.60"},{"type":"other","id":1}],"vat":"1.05","price":"6.1"}""")
        // The "other" item is dropped and "detergent" reads as ADDON; with no discount field the
        // discount is 0.00, and "6.1" prints as 6.10.
        assertEquals(listOf(CartItemType.MACHINE, CartItemType.ADDON), cart.items.map { it.type })
        assertEquals("0.00", cart.discount.toString())
        assertEquals("6.10", cart.price.toString())
        // A status such as "redirect" is returned, while "error" and a body that is not JSON both
        // give null.
        assertEquals("redirect", PayzeeResponseParser.parseInitPaymentResponse("""{"status":"redirect"}"""))
        assertNull(PayzeeResponseParser.parseInitPaymentResponse("""{"status":"error"}"""))
        assertNull(PayzeeResponseParser.parseInitPaymentResponse("<html>"))
        assertEquals(7L, PayzeeResponseParser.parsePaymentId("""{"paymentId":7}"""))
    }

    @Test
    fun amountsShowTwoDecimals() {
        assertEquals("12.50", CurrencyDecimal("12.5").toString())
        assertEquals("0.00", CurrencyDecimal("0").toString())
    }

    @Test
    fun theClosestLaundryIsPicked() {
        fun at(lat: Double, lng: Double) = Location("").apply { latitude = lat; longitude = lng }
        // The user at 54.71, 25.25 is 0.01 degrees of latitude from Near and much farther from
        // Far. Far is listed first, so the pick is not by position.
        val near = LaundryLocation(2, "Near", at(54.70, 25.25))
        val far = LaundryLocation(1, "Far", at(54.60, 25.40))
        assertEquals(near, LocationHelper.findClosestLaundryLocation(at(54.71, 25.25), listOf(far, near)))
        assertNull(LocationHelper.findClosestLaundryLocation(at(0.0, 0.0), emptyList()))
    }

    @Test
    fun trackersCountPendingRequests() {
        // An anonymous subclass is enough to reach the fragment's stateTracker; two activations
        // and one deactivation leave one pending.
        val tracker = object : BaseFragment() {}.stateTracker
        tracker.requestActivation()
        tracker.requestActivation()
        tracker.requestDeactivation()
        assertEquals(1, tracker.pending)

        var done = 0
        // The second callback counts completions. Activated for two, it has not run after an error
        // and one deactivation, and it runs once after a success and the second deactivation.
        val bookings = ExtendedReservationResponseTracker({}, { done++ })
        bookings.requestActivation(2)
        bookings.addError()
        bookings.requestDeactivation()
        assertEquals(0, done)
        bookings.addSuccess("W1")
        bookings.requestDeactivation()
        assertEquals(1, done)
        assertTrue(bookings.gotAnySuccess())
    }
}
