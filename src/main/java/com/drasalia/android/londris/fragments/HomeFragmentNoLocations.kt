/*
 * Drives a home screen with buy and book buttons and a one-item location spinner, showing or
 * hiding buttons according to server replies. On each resume it requests pending bookings, pending
 * orders and the location list. The location reply picks one location, stores it in session
 * preferences and opens a new session. The session reply then requests the location configuration
 * and the washer, dryer and add-on lists. The configuration and the washer count both start
 * unloaded, and whichever reply arrives second lets checkLocationConfiguration set the booking,
 * locker and wallet buttons.
 */
package com.drasalia.android.londris.fragments

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Spinner
import android.widget.Toast
import com.android.volley.VolleyError
import com.drasalia.android.londris.BaseDrawerActivity
import com.drasalia.android.londris.HomeActivity
import com.drasalia.android.londris.MainApplication
import com.drasalia.android.londris.OrderActivity
import com.drasalia.android.londris.R
import com.drasalia.android.londris.adapters.LocationSpinnerAdapter
import com.drasalia.android.londris.extensions.addExtras
import com.drasalia.android.londris.listeners.AuthRequestResponseListener
import com.drasalia.android.londris.listeners.HomeItemClickListener
import com.drasalia.android.londris.listeners.ResponseListener
import com.drasalia.android.londris.models.LaundryLocation
import com.drasalia.android.londris.models.LocationConfiguration
import com.drasalia.android.londris.models.OrderType
import com.drasalia.android.londris.parsers.ResponseParser
import com.drasalia.android.londris.util.logError
import com.drasalia.android.londris.util.logInfo
import org.json.JSONArray
import org.json.JSONObject

class HomeFragmentNoLocations : BaseFragment() {

    /**
     * The hosting context must implement HomeItemClickListener; otherwise the lazy cast throws
     * ClassCastException on the first button click that reads it.
     */
    private val itemClickListener: HomeItemClickListener by lazy { context as HomeItemClickListener }

    private val locationsAdapter by lazy { LocationSpinnerAdapter(requireContext()) }

    /**
     * Null means the configuration for the current session has not arrived yet.
     */
    private var locationConfiguration: LocationConfiguration? = null
    /**
     * -1 means not loaded yet, while 0 is a real reply with no washers, so
     * checkLocationConfiguration can tell the two apart.
     */
    private var washersCount: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This activation is balanced by PostReleaseDeviceResponseListener, which deactivates on
        // both success and error.
        stateTracker.requestActivation()
        webService.postReleaseDevice(PostReleaseDeviceResponseListener())
    }

    override fun onResume() {
        super.onResume()
        // Both fetches run again on every resume, so buttons and the session are rebuilt whenever
        // the screen returns to the foreground.
        requestBookings()
        requestLocations()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.button_laundry_details).apply {
            setOnClickListener {
                this@HomeFragmentNoLocations.context?.apply {
                    // The details button always opens OrderActivity in the BUY_BOOKED_MACHINE
                    // order type, whatever location is selected.
                    val extras = mapOf(HomeActivity.EXTRAS_KEY_ORDER_TYPE to OrderType.BUY_BOOKED_MACHINE)
                    val intent = Intent(this, OrderActivity::class.java)
                    intent.addExtras(extras)
                    startActivity(intent)
                }
            }
        }

        view.findViewById<View>(R.id.buy_washer).setOnClickListener {
           itemClickListener.onBuyWasherClicked()
        }

        view.findViewById<View>(R.id.buy_dryer).setOnClickListener {
           itemClickListener.onBuyDryerClicked()
        }

        view.findViewById<View>(R.id.buy_addons).setOnClickListener {
           itemClickListener.onBuyAddonsClicked()
        }

        view.findViewById<View>(R.id.buy_locker).setOnClickListener {
           itemClickListener.onBuyLockersClicked()
        }

        // This first listener passes no reservation flags. checkLocationConfiguration replaces it
        // once the configuration is known.
        view.findViewById<View>(R.id.book_washer).setOnClickListener {
           itemClickListener.onBookWasherClicked()
        }

        view.findViewById<View>(R.id.buy_washcoins).setOnClickListener {
           itemClickListener.onBuyCoinPackageClicked()
        }
    }

    /**
     * Returns null when no default id is stored or none of the locations has that id. The caller
     * then falls back to the first location.
     */
    private fun getDefaultLocation(locations: List<LaundryLocation>): LaundryLocation? {
        val defaultLocationId = mainApplication.userPreferences.defaultLocationId
        logInfo(this, "getDefaultLocation, defaultLocationId = $defaultLocationId")
        logInfo(this, "locations: $locations")

        if (defaultLocationId == null) {
            return null
        }
        return locations.firstOrNull { location -> location.id == defaultLocationId }
    }

    /**
     * Does nothing if the view is gone. The adapter is the lazily built one that
     * GetLocationsResponseListener fills before calling this.
     */
    fun bindSpinner() {
        val view = this.view ?: return
        view.findViewById<Spinner>(R.id.spinner_select_location).apply {
            setBackgroundResource(R.drawable.input_default)
            adapter = locationsAdapter
        }
    }

    /**
     * Only ever shows the details button. Nothing here hides it again when later replies are
     * empty.
     */
    fun showPendingOrders() {
        val view = this.view ?: return

        view.findViewById<View>(R.id.button_laundry_details).apply {
            visibility = View.VISIBLE
        }
    }

    private fun requestWashers() {
        logInfo(this, "request washers")

        // Three requests, three activations. Only the WASHER reply updates washersCount. The dryer
        // and add-on replies only hide their own button when empty.
        stateTracker.requestActivation()
        webService.getMachines(OrderType.WASHER, GetWashersResponseListener(R.id.buy_washer, OrderType.WASHER))

        stateTracker.requestActivation()
        webService.getMachines(OrderType.DRYER, GetWashersResponseListener(R.id.buy_dryer, OrderType.DRYER))

        stateTracker.requestActivation()
        webService.getDetergents(GetWashersResponseListener(R.id.buy_addons, OrderType.ADDON))
    }

    private fun requestLocationConfiguration() {
        logInfo(this, "request location configuration")
        stateTracker.requestActivation()
        webService.getLocationConfiguration(GetLocationConfigurationResponseListener())
    }

    private fun requestLocations() {
        stateTracker.requestActivation()
        webService.getLocations(GetLocationsResponseListener())
    }

    /**
     * Both replies use the same listener class, so a non-empty result from either one reveals the
     * details button.
     */
    private fun requestBookings() {
        stateTracker.requestActivation()
        webService.getBookings(GetPendingOrdersResponseListener())
        stateTracker.requestActivation()
        webService.getOrders(GetPendingOrdersResponseListener())
    }

    private fun requestNewSession() {
        stateTracker.requestActivation()
        webService.postNewSession(PostNewSessionResponseListener())
    }

    fun showLocationNews(newsObject: JSONObject) {
        // After this early return view is non-null, which the !! below relies on.
        view ?: return

        val button = view!!.findViewById<Button>(R.id.button_location_news).apply {
            // getString throws JSONException if "name" is missing. The same applies to "text" when
            // the dialog is built.
            text = newsObject.getString("name")
            visibility = View.VISIBLE
        }

        button.setOnClickListener {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(newsObject.getString("name"))
            builder.setMessage(newsObject.getString("text"))
            // The OK handler is empty. Pressing the button simply closes the dialog.
            builder.setPositiveButton(this.translations.value.get("ok")) { _, _ ->
            }

            val dialog = builder.create()
            // Not cancelable, so back or an outside tap will not close it; only the positive
            // button does.
            dialog.setCancelable(false)
            dialog.show()
        }
    }

    fun checkLocationConfiguration() {
        // Both the washers count and the location configuration have to be loaded first
        if (washersCount <= -1 || locationConfiguration == null) {
            logInfo(this, "checkLocationConfiguration() skip")
            return
        }

        val hasExternalLockers = locationConfiguration!!.hasExternalLockers
        val hasBasicReservation = locationConfiguration!!.hasBasicReservation
        val hasExtendedReservation = locationConfiguration!!.hasExtendedReservation
        val hasWashCoins = locationConfiguration!!.hasWashCoins

        val application = MainApplication.getInstance()
        // walletEnabled is written on the application-wide instance, so other screens reading it
        // see this location's setting.
        application.walletEnabled = hasWashCoins

        // The book button is shown only if there is at least one washer and at least one
        // reservation kind. For example, washersCount 3 with only extended reservation gives
        // VISIBLE, while washersCount 0 gives GONE whatever the flags are.
        if (washersCount > 0) {
            if (!hasBasicReservation && !hasExtendedReservation) {
                view?.findViewById<View>(R.id.book_washer)?.visibility = View.GONE
            } else {
                view?.findViewById<View>(R.id.book_washer)?.visibility = View.VISIBLE
            }
        } else {
            view?.findViewById<View>(R.id.book_washer)?.visibility = View.GONE
        }

        // The locker button is only ever made visible here, never hidden.
        if (hasExternalLockers) {
            view?.findViewById<View>(R.id.buy_locker)?.visibility = View.VISIBLE
        }

        // Replaces the onViewCreated listener so that the click carries which reservation kinds
        // the location supports.
        view?.findViewById<View>(R.id.book_washer)?.setOnClickListener {
            itemClickListener.onBookWasherClicked(hasBasicReservation, hasExtendedReservation)
        }

        // Reads the flag just written above. When enabled, it shows the coin button and refreshes
        // the drawer activity's toolbar wallet block if the host is a BaseDrawerActivity.
        if (application.walletEnabled) {
            view?.findViewById<View>(R.id.buy_washcoins)?.visibility = View.VISIBLE
            (activity as? BaseDrawerActivity)?.updateToolbarWalletBlock()
        }
    }

    private fun requestLocationNews(locationId: Int) {
        // No stateTracker activation here, and GetLocationNews makes no deactivation either.
        webService.getLocationNews(locationId, GetLocationNews(locationId))
    }

    inner class GetLocationsResponseListener : ResponseListener<JSONArray> {

        override fun onResponse(response: JSONArray) {
            // A reply that comes after the fragment has left its screen has no spinner to fill.
            context ?: return
            val locations = ResponseParser.parseLocations(response)
            logInfo(this, "LOCATIONS: $locations")

            // Falls back to the first location when no default is stored or the stored id is not
            // in the list. An empty list leaves nothing to show.
            val locationToShow = getDefaultLocation(locations) ?: locations.firstOrNull()
                ?: run { stateTracker.requestDeactivation(); return }

            // The chosen id is written as both the current and the default location id in session
            // preferences, along with its name.
            mainApplication.sessionPreferences.setLocationID(locationToShow.id)
            mainApplication.sessionPreferences.setDefaultLocationID(locationToShow.id)
            mainApplication.sessionPreferences.setLocationName(locationToShow.name)

            // The spinner gets only the chosen location, not the whole list.
            locationsAdapter.setItems(listOf(locationToShow))
            bindSpinner()
            // The session reply is what later triggers the configuration and machine requests.
            requestNewSession()
            requestLocationNews(locationToShow.id.toInt())

            stateTracker.requestDeactivation()
        }

        override fun onErrorResponse(error: VolleyError?) {
            val errorMessage = ResponseParser.parseErrorMessage(error)
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show()

            logError(this, "Failed to get locations: $errorMessage")
            stateTracker.requestDeactivation()
        }
    }

    inner class PostNewSessionResponseListener : AuthRequestResponseListener(mainApplication) {

        /**
         * Called when the auth layer asks for the request to be repeated. It simply posts a new
         * session again.
         */
        override fun onRestartRequest() {
            requestNewSession()
        }

        override fun onResponse(response: String) {
            super.onResponse(response)

            val jsonObject = JSONObject(response)
            // A reply without sessionId stores an empty string instead of throwing.
            val sessionId = jsonObject.optString("sessionId", "")
            mainApplication.sessionPreferences.setSessionID(sessionId)

            logInfo(this, "New session initiated. Session ID = $sessionId")
            // Both values are cleared before the new requests go out, so values from an earlier
            // session cannot satisfy checkLocationConfiguration.
            washersCount = -1
            locationConfiguration = null
            requestLocationConfiguration()

            requestWashers()

            stateTracker.requestDeactivation()
        }

        override fun onErrorResponse(error: VolleyError?) {
            super.onErrorResponse(error)
            stateTracker.requestDeactivation()
        }
    }

    /**
     * viewId is the button hidden when the reply is empty. orderType decides whether the count
     * feeds washersCount.
     */
    inner class GetWashersResponseListener(
            private val viewId: Int,
            private val orderType: OrderType) : AuthRequestResponseListener(mainApplication) {

        override fun onRestartRequest() {
            // A restart re-issues all three requests, not only this listener's own one.
            washersCount = -1
            requestWashers()
        }

        override fun onResponse(response: String) {
            logInfo(this, "GET WASHERS: $response")

            val orderItems = ResponseParser.parseOrderItems(response)
            val count = orderItems.size
            // An empty list hides the button. A non-empty list leaves its visibility unchanged.
            if (count == 0) {
                view?.findViewById<View>(viewId)?.visibility = View.GONE
            }

            if (orderType == OrderType.WASHER) {
                // For example, a reply with 2 washers sets washersCount to 2, and the check below
                // proceeds only if the configuration is already loaded.
                washersCount = count
                checkLocationConfiguration()
            }
            stateTracker.requestDeactivation()
        }

        override fun onErrorResponse(error: VolleyError?) {
            super.onErrorResponse(error)
            logInfo(this, "Get washers on error response")
            stateTracker.requestDeactivation()
        }
    }

    inner class GetPendingOrdersResponseListener : AuthRequestResponseListener(mainApplication) {

        override fun onRestartRequest() {
            // Repeats both the bookings and the orders request, whichever of the two asked for the
            // restart.
            requestBookings()
        }

        override fun onResponse(response: String) {
            super.onResponse(response)
            val items = ResponseParser.parseOrderItems(response)
            // Any pending item reveals the details button.
            if (items.isNotEmpty()) {
                showPendingOrders()
            }
            stateTracker.requestDeactivation()
        }

        override fun onErrorResponse(error: VolleyError?) {
            super.onErrorResponse(error)
            stateTracker.requestDeactivation()
        }
    }

    inner class GetLocationConfigurationResponseListener : AuthRequestResponseListener(mainApplication) {

        override fun onRestartRequest() {
            // Clears the configuration so checkLocationConfiguration waits for the repeated reply.
            locationConfiguration = null
            requestLocationConfiguration()
        }

        override fun onResponse(response: String) {
            logInfo(this, "GET location configuration response: $response")
            // Stores the parsed configuration, then runs the check. If washersCount is still -1
            // the check returns early, and the later washer reply runs it again.
            locationConfiguration = ResponseParser.parseLocationConfiguration(response)
            checkLocationConfiguration()
            stateTracker.requestDeactivation()
        }

        override fun onErrorResponse(error: VolleyError?) {
            super.onErrorResponse(error)
            logInfo(this, "Get location configuration on error response")
            stateTracker.requestDeactivation()
        }
    }

    /**
     * locationId is kept so a restart can repeat the request for the same location.
     */
    inner class GetLocationNews(private val locationId: Int)
        : AuthRequestResponseListener(mainApplication) {

        override fun onRestartRequest() {
            requestLocationNews(locationId)
        }

        override fun onErrorResponse(error: VolleyError?) {
            super.onErrorResponse(error)
            logInfo(this, "GetLocationNews: error response")
        }

        override fun onResponse(response: String) {
            super.onResponse(response)
            val newsJSONObject = ResponseParser.parseLocationNews(response)
            // A null parse result leaves the news button in its layout state.
            if (newsJSONObject != null) {
                showLocationNews(newsJSONObject)
            }
        }
    }

    /**
     * Pairs with the activation in onCreate. It only logs the reply or error code and then
     * deactivates.
     */
    inner class PostReleaseDeviceResponseListener : ResponseListener<String> {

        override fun onResponse(response: String) {
            logInfo(this, response)
            stateTracker.requestDeactivation()
        }

        override fun onErrorResponse(error: VolleyError?) {
            logInfo(this, ResponseParser.parseErrorCode(error))
            stateTracker.requestDeactivation()
        }
    }
}
