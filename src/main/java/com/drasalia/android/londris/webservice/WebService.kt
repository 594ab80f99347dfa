/*
 * Wraps the app's HTTP API in one method per endpoint, and every call is queued on the Volley
 * RequestQueue this instance creates from its Context. Most methods build a URL from apiUrl
 * (authUrl for the two token calls) and start a RequestBuilder with the HTTP method, URL and
 * ResponseListener. They chain modifiers through with(): TokenAuthorization from
 * sessionData.accessToken, SessionAuthorization from sessionData, and RequestParams for form
 * fields. The builder then goes to makeRequest, which adds LocalizedResponse, sets the tag, logs
 * the URL and adjusts the retry policy before queuing. Results reach callers only through the
 * listener. Values such as the location ID, payment ID and tokens are read from sessionData when
 * each method runs, so whatever the session holds at that moment is what gets sent.
 */
package com.drasalia.android.londris.webservice

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.VolleyLog
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.Volley
import com.drasalia.android.londris.MainApplication
import com.drasalia.android.londris.R
import com.drasalia.android.londris.fragments.CheckoutFragment
import com.drasalia.android.londris.listeners.ResponseListener
import com.drasalia.android.londris.models.CartItemType
import com.drasalia.android.londris.models.CoinPackage
import com.drasalia.android.londris.models.OrderType
import com.drasalia.android.londris.models.User
import com.drasalia.android.londris.util.logDebug
import com.drasalia.android.londris.util.logInfo
import com.drasalia.android.londris.util.SessionPreferences
import com.drasalia.android.londris.webservice.modifiers.LocalizedResponse
import com.drasalia.android.londris.webservice.modifiers.RequestParams
import com.drasalia.android.londris.webservice.modifiers.SessionAuthorization
import com.drasalia.android.londris.webservice.modifiers.TokenAuthorization
import org.json.JSONArray

/**
 * One instance holds one request queue, so cancelAll only reaches requests that were queued
 * through this same WebService.
 */
class WebService (context: Context, val sessionData: SessionPreferences){

    /**
     * Both base URLs are read once, at construction, from string resources; endpoint paths are
     * appended with a leading slash, so these values are expected to have no trailing slash.
     */
    private val apiUrl = context.resources.getString(R.string.config_api_url)
    private val authUrl = context.resources.getString(R.string.config_auth_url)
    /**
     * Created per instance; making several WebService objects also makes several Volley queues,
     * each with its own dispatcher threads.
     */
    private val requestQueue = Volley.newRequestQueue(context)
    /**
     * Preference key under which the push token is read in registerPushToken.
     */
    private val KEY_FB = "fb"

    /**
     * Builds the support message by appending device diagnostics to the user's text, then posts it
     * as form[text] with the access token. On API 30 (Build.VERSION_CODES.R) and above, a
     * release-or-codename line follows the Android line. Below that level, the trailing newline of
     * the Android line plus the leading newline of the next line leave a blank line before the app
     * version lines.
     */
    fun postTicket(text: String, listener: ResponseListener<String>) {
        var final = text
        final += "\n\nAndroid: " + Build.VERSION.RELEASE + "\n"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final += "Release/Codename: " + Build.VERSION.RELEASE_OR_CODENAME
        }
        final += "\nApp version code: 19"
        final += "\nApp version name: 1.1-WASHiN"
        final += "\n\nSDK: " + Build.VERSION.SDK_INT
        final += "\nPhone brand: " + Build.BRAND
        final += "\nPhone model: " + Build.MODEL
        final += "\nDevice code: " + Build.DEVICE
        final += "\nProduct: " + Build.PRODUCT

        val url = "$apiUrl/profile/support"
        val params = mapOf("form[text]" to final)
        val request = RequestBuilder(Request.Method.POST, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
                .with(RequestParams(params))
        makeRequest(request, null)
    }

    /**
     * Registration sends every User field as a form[...] entry with no auth modifier, since no
     * token exists yet. Booleans become "1" or "0", for example isCompany = true gives
     * form[is_company]=1. The terms flag is always sent as accepted.
     */
    fun postUser(user: User, listener: ResponseListener<String>) {
        val url = "$apiUrl/user/register"
        val params = mapOf("form[email]" to user.email,
                "form[first_name]" to user.firstName,
                "form[last_name]" to user.lastName,
                "form[terms]" to "1",
                "form[phone]" to user.phone,
                "form[password]" to user.password,
                "form[password2]" to user.repeatPassword,
                "form[is_company]" to if (user.isCompany) "1" else "0",
                "form[company_name]" to user.companyName,
                "form[company_code]" to user.companyCode,
                "form[vat_code]" to user.vat,
                "form[address]" to user.address,
                "form[newsletter]" to if (user.newsletter) "1" else "0",
                "form[send_notifications]" to if (user.notifications) "1" else "0",
                "form[default_location_id]" to user.locationId.toString())
        val request = RequestBuilder(Request.Method.POST, url, listener)
                .with(RequestParams(params))

        makeRequest(request, null)
    }
    /**
     * Asks the server for the location of the user's most recent order, authenticated by access
     * token only.
     */
    fun getLastOrderLocation(listener: ResponseListener<String>) {
        val url = "$apiUrl/profile/last-order-location"

        val request = RequestBuilder(Request.Method.GET, url, listener)
            .with(TokenAuthorization(sessionData.accessToken))

        makeRequest(request, null)
    }

    /**
     * Unauthenticated call that pairs the SMS code with the token the server issued during
     * registration; both are passed through unchanged.
     */
    fun sendSMSConfirmationCode(code: String, token: String, listener: ResponseListener<String>) {
        val url = "$apiUrl/user/sms-confirmation"
        val params = mapOf("form[code]" to code,
                "form[token]" to token)
        val request = RequestBuilder(Request.Method.POST, url, listener)
                .with(RequestParams(params))

        makeRequest(request, null)
    }

    /**
     * Posts an OAuth 2.0 password grant as form fields to the auth server's token endpoint. The
     * listener receives the raw response string, and any token storage into sessionData happens
     * outside this class.
     */
    fun login(username: String, password: String, listener: ResponseListener<String>) {
        val url = "$authUrl/token"
        val params = mapOf("grant_type" to "password",
                "username" to username,
                "password" to password,
                "client_id" to "YOUR_CLIENT_ID",
                "client_secret" to "YOUR_CLIENT_SECRET")
        val request = RequestBuilder(Request.Method.POST, url, listener)
                .with(RequestParams(params))

        makeRequest(request, null)
    }

    /**
     * Reads the stored push token from getPreferences() under KEY_FB and registers it for the
     * logged-in user.
     */
    fun registerPushToken(listener: ResponseListener<String>) {
        val url = "$apiUrl/profile/register-push"
        val fcm_token: String? = getPreferences().getString(KEY_FB, null)

        // With no stored token the method returns without queuing anything, so the listener is
        // never called in that case; callers must not wait on it.
        if (fcm_token != null) {
            val params = mapOf("token" to fcm_token)
            val request = RequestBuilder(Request.Method.POST, url, listener)
                    .with(TokenAuthorization(sessionData.accessToken))
                    .with(RequestParams(params))

            makeRequest(request, null)
        }
    }

    /**
     * Unauthenticated request that starts a password reset for the given email.
     */
    fun forgotPassword(email: String, listener: ResponseListener<String>) {
        val url = "$apiUrl/user/forgot-password"
        val params = mapOf("form[email]" to email)
        val request = RequestBuilder(Request.Method.POST, url, listener)
                .with(RequestParams(params))

        makeRequest(request, null)
    }

    /**
     * Latitude and longitude default to empty strings; the query is added only when both are
     * non-blank after trimming. For example (" 54.6", "25.2 ") gives
     * ?longitude=25.2&latitude=54.6, while ("54.6", "") gives the bare locations URL.
     */
    fun getLocations(listener: ResponseListener<JSONArray>, latitude: String = "", longitude: String = "") {
        val url: String

        if (latitude.trim().isNotEmpty() && longitude.trim().isNotEmpty()) {
            url = "${apiUrl}/catalog/locations?longitude=${longitude.trim()}&latitude=${latitude.trim()}"
        } else {
            url = "${apiUrl}/catalog/locations"
        }

        logDebug(this, url)

        // Unlike every other call, this one builds a JsonArrayRequest directly and skips
        // makeRequest. It therefore carries no LocalizedResponse, no tag and no auth, and keeps
        // Volley's default retry policy. The listener is passed as both success and error
        // listener, so ResponseListener must implement both Volley interfaces.
        val request = JsonArrayRequest(url, listener, listener)

        // Queued directly, so cancelAll(tag) cannot cancel it.
        requestQueue.add(request)
    }

    /**
     * Unauthenticated GET on the check-update endpoint; interpreting the response is left to the
     * listener.
     */
    fun getDeprecated(listener: ResponseListener<String>) {
        val url = "${apiUrl}/check-update"

        val request = RequestBuilder(Request.Method.GET, url, listener)
        makeRequest(request, null)
    }

    /**
     * locationId goes in the query string here, whereas most checkout calls take the location from
     * sessionData.
     */
    fun getUserBookingsForLocation(locationId: Long, listener: ResponseListener<String>) {
        logInfo(this, "locationId=$locationId")
        val url = "${apiUrl}/checkout/users-bookings?locationId=${locationId}"

        val request = RequestBuilder(Request.Method.GET, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
                .with(SessionAuthorization(sessionData))
        makeRequest(request, null)
    }

    /**
     * Profile reads use only the access token, without the session modifier used by checkout and
     * catalog calls.
     */
    fun getProfileData(listener: ResponseListener<String>) {
        val url = apiUrl + "/profile"

        val request = RequestBuilder(Request.Method.GET, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
        makeRequest(request, null)
    }

    /**
     * Same URL as getProfileData, but the DELETE method makes the server remove the account.
     */
    fun deleteProfile(listener: ResponseListener<String>) {
        val url = apiUrl + "/profile"

        val request = RequestBuilder(Request.Method.DELETE, url, listener)
            .with(TokenAuthorization(sessionData.accessToken))
        makeRequest(request, null)
    }

    /**
     * Same field set as postUser except the VAT key is form[company_vat]. A missing locationId is
     * sent as "0" rather than left out.
     */
    fun postProfileData(user: User, listener: ResponseListener<String>) {
        val url = "$apiUrl/profile/edit"
        val params = mapOf("form[email]" to user.email,
                "form[first_name]" to user.firstName,
                "form[last_name]" to user.lastName,
                "form[terms]" to "1",
                "form[phone]" to user.phone,
                "form[password]" to user.password,
                "form[password2]" to user.repeatPassword,
                "form[is_company]" to if (user.isCompany) "1" else "0",
                "form[company_name]" to user.companyName,
                "form[company_code]" to user.companyCode,
                "form[company_vat]" to user.vat,
                "form[address]" to user.address,
                "form[newsletter]" to if (user.newsletter) "1" else "0",
                "form[send_notifications]" to if (user.notifications) "1" else "0",
                "form[default_location_id]" to (user.locationId?.toString() ?: "0"))

        val request = RequestBuilder(Request.Method.POST, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
                .with(RequestParams(params))
        makeRequest(request, null)
    }

    /**
     * OAuth 2.0 refresh_token grant against the same token endpoint as login, using the refresh
     * token currently stored in sessionData.
     */
    fun refreshToken(listener: ResponseListener<String>) {
        val url = "$authUrl/token"
        val refresh_token: String = sessionData.refreshToken
        val params = mapOf("grant_type" to "refresh_token",
                "refresh_token" to refresh_token,
                "client_id" to "YOUR_CLIENT_ID",
                "client_secret" to "YOUR_CLIENT_SECRET")
        val request = RequestBuilder(Request.Method.POST, url, listener)
                .with(RequestParams(params))
        makeRequest(request, null)
    }

    /**
     * The params map is empty, so RequestParams adds no fields; the call is effectively an
     * unauthenticated GET.
     */
    fun getAvailableLanguages(listener: ResponseListener<String>) {
        val url = "$apiUrl/assets/active-languages"
        val params = mapOf<String, String>()
        val request = RequestBuilder(Request.Method.GET, url, listener)
                .with(RequestParams(params))
        makeRequest(request, null)
    }

    /**
     * The path segment comes from OrderType.getRemoteValue(), so the server sees that value rather
     * than the enum name.
     */
    fun getMachines(type: OrderType, listener: ResponseListener<String>) {
        val url = "${apiUrl}/catalog/machines/${type.getRemoteValue()}"

        val request = RequestBuilder(Request.Method.GET, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
                .with(SessionAuthorization(sessionData))
        makeRequest(request, null)
    }

    /* Returns the extended machine bookings of the current location between dateFrom and dateTo. */
    fun getListOfExtendedBookings(dateFrom: String, dateTo: String, listener: ResponseListener<String>) {
        val url = "${apiUrl}/checkout/extended-bookings-for-location?locationId=${sessionData.locationID}" +
                "&dateFrom=${dateFrom}&dateTo=${dateTo}"

        val request = RequestBuilder(Request.Method.GET, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
                .with(SessionAuthorization(sessionData))
        makeRequest(request, null)
    }

    /**
     * Builds the machine filter by hand as repeated machineIds[] query parameters after the
     * location and date.
     */
    fun getBookingHoursWithUserSpecifiedDetails(selectedMachineIds: Set<Long>?, selectedDate: String?, listener: ResponseListener<String>) {
        var params = ""

        // A null set adds no machine filter. The set {3, 7} yields
        // "&machineIds[]=3&machineIds[]=7", in the set's iteration order.
        if (selectedMachineIds != null) {
            for (machineId in selectedMachineIds) {
                params += "&machineIds[]=${machineId}"
            }
        }

        // Kotlin string templates render a null selectedDate as the text "null" in the query.
        val url = "${apiUrl}/checkout/machines-status-by-hour?locationId=${sessionData.locationID}&date=${selectedDate}${params}"

        val request = RequestBuilder(Request.Method.GET, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
                .with(SessionAuthorization(sessionData))
        makeRequest(request, null)
    }



    /*
    /checkout/make-extended-booking
    Method: POST
    Parameters: form[locationId], form[date], form[machineId], form[hour]
    */
    fun makeExtendedBooking(selectedMachineId: Long, selectedDate: String, selectedHour: String, listener: ResponseListener<String>) {
        // The location comes from sessionData.locationID, not from a parameter, so the session
        // must already point at the intended location.
        val params = mapOf(
                "form[locationId]" to sessionData.locationID.toString(),
                "form[date]" to selectedDate,
                "form[machineId]" to selectedMachineId.toString(),
                "form[hour]" to selectedHour
        )

        val url = "${apiUrl}/checkout/make-extended-booking"

        val request = RequestBuilder(Request.Method.POST, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
                .with(SessionAuthorization(sessionData))
                .with(RequestParams(params))
        makeRequest(request, null)
    }

    fun getDetergents(listener: ResponseListener<String>) {
        val url = "${apiUrl}/catalog/detergents"

        val request = RequestBuilder(Request.Method.GET, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
                .with(SessionAuthorization(sessionData))
        makeRequest(request, null)
    }

    /**
     * Opens a checkout session on the server. The location ID logged below is the one held in
     * sessionData, which the session modifier is built from.
     */
    fun postNewSession(listener: ResponseListener<String>) {
        val url = apiUrl + "/checkout/start-session"

        val request = RequestBuilder(Request.Method.POST, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
                .with(SessionAuthorization(sessionData))
        logInfo(this, "Setting Location header: ${sessionData.locationID}")
        makeRequest(request, null)
    }

    /**
     * Books the machine through a path segment and sends no form body.
     */
    fun bookMachine(machineId: Long, listener: ResponseListener<String>) {
        val url = "${apiUrl}/checkout/make-booking/${machineId}"

        val request = RequestBuilder(Request.Method.POST, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
                .with(SessionAuthorization(sessionData))
        makeRequest(request, null)
    }

    /**
     * Tells the server which machine is being configured in the current checkout session;
     * postSelectedProgram then needs the same machine ID.
     */
    fun postSelectedMachine(machineId: Long, listener: ResponseListener<String>) {
        val url = "$apiUrl/checkout/select-machine"
        val params = mapOf("form[machine_id]" to machineId.toString())
        val request = RequestBuilder(Request.Method.POST, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
                .with(SessionAuthorization(sessionData))
                .with(RequestParams(params))

        makeRequest(request, null)
    }

    fun postSelectedProgram(machineId: Long, programId: Long, listener: ResponseListener<String>) {
        val url = "$apiUrl/checkout/select-program"
        val params = mapOf("form[machine_id]" to machineId.toString(),
                "form[program_id]" to programId.toString())
        val request = RequestBuilder(Request.Method.POST, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
                .with(SessionAuthorization(sessionData))
                .with(RequestParams(params))

        makeRequest(request, null)
    }

    /**
     * Adds an add-on to the cart as form[detergent_id] with a quantity; amount is sent as its
     * decimal string.
     */
    fun postSelectedAddon(addonId: Long, amount: Int, listener: ResponseListener<String>) {
        val url = "$apiUrl/checkout/select-detergent"
        val params = mapOf("form[detergent_id]" to addonId.toString(),
                "form[amount]" to amount.toString())
        val request = RequestBuilder(Request.Method.POST, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
                .with(SessionAuthorization(sessionData))
                .with(RequestParams(params))

        makeRequest(request, null)
    }

    fun postSelectedCoinPackage(coinPackageId: Long, amount: Int, listener: ResponseListener<String>) {
        val url = "$apiUrl/checkout/select-detergent"
        val params = mapOf("form[detergent_id]" to coinPackageId.toString(),
                "form[amount]" to amount.toString())
        val request = RequestBuilder(Request.Method.POST, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
                .with(SessionAuthorization(sessionData))
                .with(RequestParams(params))

        makeRequest(request, null)
    }

    /**
     * Lists the programs available for one machine, so it needs a machine ID from getMachines.
     */
    fun getPrograms(machineId: Long, listener: ResponseListener<String>) {
        val url = "${apiUrl}/catalog/programs/${machineId}"
        val request = RequestBuilder(Request.Method.GET, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
                .with(SessionAuthorization(sessionData))
        makeRequest(request, null)
    }

    /**
     * Requests the same detergents endpoint as getDetergents, with the same modifiers.
     */
    fun getAddons(listener: ResponseListener<String>) {
        val url = "${apiUrl}/catalog/detergents"
        val request = RequestBuilder(Request.Method.GET, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
                .with(SessionAuthorization(sessionData))
        makeRequest(request, null)
    }

    fun getCart(listener: ResponseListener<String>) {
        val url = "${apiUrl}/checkout/cart"

        val request = RequestBuilder(Request.Method.GET, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
                .with(SessionAuthorization(sessionData))
        makeRequest(request, null)
    }

    /**
     * The code is posted as form[coupon]; the result for the updated cart comes back only through
     * the listener.
     */
    fun applyDiscount(discountCode: String, listener: ResponseListener<String>) {
        val url = "${apiUrl}/checkout/apply-coupon"
        val params = mapOf("form[coupon]" to discountCode)

        val request = RequestBuilder(Request.Method.POST, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
                .with(SessionAuthorization(sessionData))
                .with(RequestParams(params))
        makeRequest(request, null)
    }

    /**
     * Maps the cart item type to the URL segment and posts a removal for that item ID. For example
     * ADDON with id 12 gives /checkout/detergents/remove/12.
     */
    fun removeCartItem(type: CartItemType, id: Long, listener: ResponseListener<String>) {
        var typeString: String
        // Any type other than MACHINE or ADDON throws IllegalArgumentException at the call site
        // before anything is queued.
        when (type) {
            CartItemType.MACHINE -> typeString = "machines"
            CartItemType.ADDON -> typeString = "detergents"
            else -> throw IllegalArgumentException("Illegal CartItemType")
        }

        val url = "${apiUrl}/checkout/${typeString}/remove/${id}"
        val request = RequestBuilder(Request.Method.POST, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
                .with(SessionAuthorization(sessionData))
        makeRequest(request, null)
    }

    fun getTermsConditions(listener: ResponseListener<String>) {
        val url = "${apiUrl}/user/terms"
        val request = RequestBuilder(Request.Method.GET, url, listener)
        makeRequest(request, null)
    }

    fun getFAQ(listener: ResponseListener<String>) {
        val url = "${apiUrl}/info/faq"
        val request = RequestBuilder(Request.Method.GET, url, listener)
        makeRequest(request, null)
    }

    /**
     * Starts a card transaction, and the flags decide which card-storage form fields are sent.
     * When firstFailed is false, store_card, use_stored_card and overwrite_stored_card are always
     * sent, each as "0" or "1". When firstFailed is true, only use_stored_card=0 and
     * overwrite_stored_card=1 are sent, and store_card is left out.
     */
    fun initPayzee(hasStoredCard: Boolean, reuseCard: Boolean, firstFailed: Boolean, paymentType: String?, listener: ResponseListener<String>) {
        val url = "${apiUrl}/checkout/start-cc-transaction"
        val params = HashMap<String, String>()

        // hasStoredCard/reuseCard cases: false/true gives store=1, use=0, overwrite=0; true/true
        // gives 0,1,0; true/false gives 0,0,1; false/false gives 0,0,0.
        if (!firstFailed) {
            if (!hasStoredCard && reuseCard) {
                logInfo(this, "store_card 1")
                params.put("form[store_card]", "1")
            } else {
                logInfo(this, "store_card 0")
                params.put("form[store_card]", "0")
            }

            if (hasStoredCard && reuseCard) {
                logInfo(this, "use_stored_card 1")
                params.put("form[use_stored_card]", "1")
            } else {
                logInfo(this, "use_stored_card 0")
                params.put("form[use_stored_card]", "0")
            }

            if (hasStoredCard && !reuseCard) {
                logInfo(this, "overwrite_stored_card 1")
                params.put("form[overwrite_stored_card]", "1")
            } else {
                logInfo(this, "overwrite_stored_card 0")
                params.put("form[overwrite_stored_card]", "0")
            }
        } else {
            logInfo(this, "first failed")
            params.put("form[use_stored_card]", "0")
            params.put("form[overwrite_stored_card]", "1")
        }
        // payment_type is added only when non-blank; isNullOrBlank's contract lets the compiler
        // treat paymentType as non-null on the next line.
        if (!paymentType.isNullOrBlank()){
            params.put("form[payment_type]",paymentType)
        }
        val request = RequestBuilder(Request.Method.POST, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
                .with(SessionAuthorization(sessionData))
                .with(RequestParams(params))
        // The logged map is the same one wrapped by RequestParams above; map entries do not depend
        // on insertion order.
        logInfo(this,"start cc transaction params:")
        logInfo(this,params.toString())

        makeRequest(request, null)
    }

    /**
     * The payment ID is read from sessionData, so it must be set after initPayzee before polling.
     * This is the only call that passes a tag to makeRequest, which lets cancelAll(requestTag)
     * stop pending status checks.
     */
    fun getPayzeeStatus(requestTag: Any, listener: ResponseListener<String>) {
        val url = "${apiUrl}/checkout/check-payment/${sessionData.paymentId}"
        val request = RequestBuilder(Request.Method.GET, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
                .with(SessionAuthorization(sessionData))
        makeRequest(request, requestTag)
    }

    /**
     * Sent as a GET request with token and session modifiers, and no body.
     */
    fun postConfirmCart(listener: ResponseListener<String>) {
        val url = "${apiUrl}/checkout/confirm-cart"
        val request = RequestBuilder(Request.Method.GET, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
                .with(SessionAuthorization(sessionData))
        makeRequest(request, null)
    }

    fun getPaymentTypes(listener: ResponseListener<String>) {
        val url = "${apiUrl}/checkout/payment-types"
        val request = RequestBuilder(Request.Method.GET, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
                .with(SessionAuthorization(sessionData))

        makeRequest(request, null)
    }

    fun getCoinPackagePaymentTypes(listener: ResponseListener<String>) {
        val url = "${apiUrl}/checkout/coin-package-payment-types"
        val request = RequestBuilder(Request.Method.GET, url, listener)
            .with(TokenAuthorization(sessionData.accessToken))
            .with(SessionAuthorization(sessionData))

        makeRequest(request, null)
    }

    /**
     * Buys a coin package by sending its id together with the chosen payment type, using the types
     * returned by getCoinPackagePaymentTypes.
     */
    fun postCheckoutCoinPackage(
        coinPackage: CoinPackage,
        paymentType: String,
        listener: ResponseListener<String>
    ) {
        val url = "$apiUrl/checkout/checkout-coin-package"
        val params = mapOf("form[payment_type]" to paymentType,
            "form[package_id]" to coinPackage.id.toString())
        val request = RequestBuilder(Request.Method.POST, url, listener)
            .with(TokenAuthorization(sessionData.accessToken))
            .with(SessionAuthorization(sessionData))
            .with(RequestParams(params))
        makeRequest(request, null)
    }

    /**
     * Copies the four CompanyData fields into invoice form fields for the current checkout
     * session.
     */
    fun requestInvoice(company: CheckoutFragment.CompanyData, listener: ResponseListener<String>) {
        val url = "${apiUrl}/checkout/need-invoice"

        val params = HashMap<String, String>()
        params.put("form[invoice_company_name]", company.name)
        params.put("form[invoice_company_code]", company.code)
        params.put("form[invoice_address]", company.address)
        params.put("form[invoice_company_vat]", company.vat)

        val request = RequestBuilder(Request.Method.POST, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
                .with(SessionAuthorization(sessionData))
                .with(RequestParams(params))
        makeRequest(request, null)
    }

    /**
     * Starting the machines gets a longer timeout than other calls. With DefaultRetryPolicy(60000,
     * 1, 1f), the first attempt waits 60 s. One retry follows, and Volley adds timeout times
     * multiplier, so the retry waits 120 s. The POST can therefore be sent twice.
     */
    fun startMachines(listener: ResponseListener<String>) {
        val url = "${apiUrl}/checkout/start"

        val request = RequestBuilder(Request.Method.POST, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
                .with(SessionAuthorization(sessionData))

        // Sets a global Volley flag that enables verbose Volley logging for the whole process from
        // this point on, not just for this request.
        VolleyLog.DEBUG = true
        // Must be set before makeRequest, which replaces the policy only when the timeout still
        // equals Volley's default.
        request.setRetryPolicy(DefaultRetryPolicy(60 * 1000, 1, 1f))

        makeRequest(request, null)
    }

    fun getOrderHistory(listener: ResponseListener<String>) {
        val url = "${apiUrl}/profile/order-history"

        val request = RequestBuilder(Request.Method.GET, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
        makeRequest(request, null)
    }

    fun getOrderInvoice(orderId: Long, listener: ResponseListener<String>) {
        val url = "${apiUrl}/profile/invoice/${orderId}"

        val request = RequestBuilder(Request.Method.GET, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
                .with(SessionAuthorization(sessionData))

        makeRequest(request, null)
    }

    fun getHasStoredCard(listener: ResponseListener<String>) {
        val url = "${apiUrl}/profile/has-stored-card"
        val request = RequestBuilder(Request.Method.GET, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
        makeRequest(request, null)
    }

    fun getBookings(listener: ResponseListener<String>) {
        val url = "${apiUrl}/profile/current-bookings"
        val request = RequestBuilder(Request.Method.GET, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
        makeRequest(request, null)
    }

    fun getOrders(listener: ResponseListener<String>) {
        val url = "${apiUrl}/profile/current-orders"
        val request = RequestBuilder(Request.Method.GET, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
        makeRequest(request, null)
    }

    /**
     * Shared last step for every call except getLocations. Passing null as requestTag leaves the
     * request untagged, so cancelAll cannot target it.
     */
    private fun makeRequest(builder: RequestBuilder, requestTag: Any?) {
        // LocalizedResponse is appended last, after the caller's modifiers, and is built from
        // sessionData like the auth modifiers.
        val request = builder
                .with(LocalizedResponse(sessionData))
                .setTag(requestTag)

        if (request.getUrl() != null) {
            logInfo(this, request.getUrl())
        }
        // Zero retries means a failure goes straight to the error listener, with no repeated POST.
        // With HttpURLConnection, a timeout of 0 means no time limit. A policy that the caller set
        // (startMachines) is kept: Volley's own default has DEFAULT_TIMEOUT_MS.
        if (request.timeoutMs == DefaultRetryPolicy.DEFAULT_TIMEOUT_MS) {
            request.setRetryPolicy(DefaultRetryPolicy(0, 0, 1f))
        }
        // Queuing is asynchronous; the method returns at once and the listener is invoked later by
        // Volley on the main thread.
        requestQueue.add(request)
    }

    /**
     * Cancels queued and in-flight requests in this queue whose tag equals the argument; cancelled
     * requests deliver no response to their listener.
     */
    fun cancelAll(tag: Any) {
        requestQueue.cancelAll(tag)
    }

    /**
     * Extends the server-side lock on the current reservation, authenticated by access token only.
     */
    fun extendReservation(listener: ResponseListener<String>) {
        val url = "${apiUrl}/checkout/extend-lock"
        val request = RequestBuilder(Request.Method.POST, url, listener)
            .with(TokenAuthorization(sessionData.accessToken))
        makeRequest(request, null)
    }

    /**
     * Fetches the location-specific menu configuration with token and session modifiers.
     */
    fun getLocationConfiguration(listener: ResponseListener<String>) {
        val url = "${apiUrl}/catalog/menu"

        val request = RequestBuilder(Request.Method.GET, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
                .with(SessionAuthorization(sessionData))
        makeRequest(request, null)
    }

    /**
     * Opens the private preferences file through the application singleton instead of the
     * constructor's Context, so it works however this instance was created.
     */
    private fun getPreferences(): SharedPreferences {
        return MainApplication.getInstance().getSharedPreferences("_", Context.MODE_PRIVATE)
    }

    /**
     * Initializes an external locker for the logged-in user with a bodiless POST.
     */
    fun postInitExternalLocker(listener: ResponseListener<String>) {
        val url = "$apiUrl/external-lockers/init"
        val request = RequestBuilder(Request.Method.POST, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
        makeRequest(request, null)
    }

    fun getCoinPackages(listener: ResponseListener<String>) {
        val url = "${apiUrl}/catalog/coin-packages"
        val request = RequestBuilder(Request.Method.GET, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))
                .with(SessionAuthorization(sessionData))

        makeRequest(request, null)
    }

    fun getWalletBalance(listener: ResponseListener<String>) {
        val url = "${apiUrl}/profile/wallet-balance"
        val request = RequestBuilder(Request.Method.GET, url, listener)
                .with(TokenAuthorization(sessionData.accessToken))

        makeRequest(request, null)
    }

    /**
     * Unlike most catalog calls, the location here is passed explicitly as an Int query parameter.
     */
    fun getLocationNews(locationId: Int, listener: ResponseListener<String>) {
        val url = "$apiUrl/news/list?location_id=${locationId}"
        val request = RequestBuilder(Request.Method.GET, url, listener)
            .with(TokenAuthorization(sessionData.accessToken))
            .with(SessionAuthorization(sessionData))

        makeRequest(request, null)
    }

    /**
     * Bodiless POST that asks the server to release the device lock held for this session.
     */
    fun postReleaseDevice(listener: ResponseListener<String>) {
        val url = "${apiUrl}/release-device-lock"
        val request = RequestBuilder(Request.Method.POST, url, listener)
            .with(TokenAuthorization(sessionData.accessToken))
            .with(SessionAuthorization(sessionData))

        makeRequest(request, null)
    }

    /**
     * Empties the current server-side cart; the result comes back only through the listener.
     */
    fun postClearCart(listener: ResponseListener<String>) {
        val url = "${apiUrl}/checkout/clear-cart"
        val request = RequestBuilder(Request.Method.POST, url, listener)
            .with(TokenAuthorization(sessionData.accessToken))
            .with(SessionAuthorization(sessionData))

        makeRequest(request, null)
    }

}
