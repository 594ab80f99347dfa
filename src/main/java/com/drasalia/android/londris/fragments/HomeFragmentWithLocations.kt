/*
 * Drives the home screen of the laundry app: it loads the list of laundry locations into a
 * spinner, picks a starting location, and shows or hides the purchase and booking buttons based on
 * what the server reports for that location. The spinner's initial choice comes from the location
 * ID saved in session preferences, then the location nearest the device, then the location of the
 * last order. Choosing a location starts a new server session, whose reply reloads the location
 * configuration and machine lists. Every web call is preceded by stateTracker.requestActivation(),
 * and most listeners end with requestDeactivation(). The fields washersCount and
 * locationConfiguration are filled by two separate replies, and checkLocationConfiguration applies
 * them only once both have arrived.
 */
package com.drasalia.android.londris.fragments

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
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
import com.drasalia.android.londris.listeners.PermissionGrantedListener
import com.drasalia.android.londris.listeners.ResponseListener
import com.drasalia.android.londris.models.LaundryLocation
import com.drasalia.android.londris.models.LocationConfiguration
import com.drasalia.android.londris.models.OrderType
import com.drasalia.android.londris.parsers.ResponseParser
import com.drasalia.android.londris.util.DeviceLocationManager
import com.drasalia.android.londris.util.LocationHelper
import com.drasalia.android.londris.util.logError
import com.drasalia.android.londris.util.logInfo
import org.json.JSONArray
import org.json.JSONObject

class HomeFragmentWithLocations : BaseFragment(), DeviceLocationManager.LocationChangeListener, AdapterView.OnItemSelectedListener, PermissionGrantedListener {

    /**
     * The hosting context must implement HomeItemClickListener; the cast runs on first use and
     * fails if it does not.
     */
    private val itemClickListener: HomeItemClickListener by lazy { context as HomeItemClickListener }
    /**
     * Set only by selectClosestLocation; while it is null, the last-order-location reply is
     * allowed to choose the spinner selection.
     */
    private var closestLocation: LaundryLocation? = null
    private val deviceLocationClient: DeviceLocationManager by lazy { DeviceLocationManager(requireContext(), this) }
    private val locationsAdapter: LocationSpinnerAdapter by lazy { LocationSpinnerAdapter(requireContext()) }
    /**
     * -1 means the washer reply has not arrived since the last reset; 0 means the location has no
     * washers.
     */
    private var washersCount = -1
    /**
     * Null until the configuration reply arrives; reset together with washersCount so values from
     * two different locations are never combined.
     */
    private var locationConfiguration: LocationConfiguration? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        stateTracker.requestActivation()
        // Each fragment creation posts a device release; its listener ends the activation on both
        // success and error.
        webService.postReleaseDevice(PostReleaseDeviceResponseListener())
    }

    /**
     * onAttach runs before onCreate, so the locations request starts first; if its reply comes
     * before the view exists, bindSpinner returns without binding.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        stateTracker.requestActivation()
        webService.getLocations(GetLocationsResponseListener())
    }

    override fun onStart() {
        super.onStart()
        deviceLocationClient.connect()
    }

    override fun onResume() {
        super.onResume()
        // Clearing both values forces checkLocationConfiguration to wait for fresh washer and
        // configuration replies before it changes any button.
        washersCount = -1
        locationConfiguration = null
        requestBookings()
        requestLocationConfiguration()
        requestWashers()
    }

    override fun onStop() {
        super.onStop()
        deviceLocationClient.disconnect()
    }

    override fun onLocationPermissionGranted() {
        // Calls connect again after the grant, so the client starts with the permission in place
        // rather than relying only on the connect made in onStart.
        deviceLocationClient.connect()
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This button stays hidden until showPendingOrders reveals it.
        view.findViewById<View>(R.id.button_laundry_details).setOnClickListener {
            context?.let {
                val intent = Intent(it, OrderActivity::class.java)
                intent.addExtras(mapOf(HomeActivity.EXTRAS_KEY_ORDER_TYPE to OrderType.BUY_BOOKED_MACHINE))
                it.startActivity(intent)
            }
        }

        view.findViewById<View>(R.id.buy_washer).setOnClickListener { itemClickListener.onBuyWasherClicked() }
        view.findViewById<View>(R.id.buy_dryer).setOnClickListener { itemClickListener.onBuyDryerClicked() }
        view.findViewById<View>(R.id.buy_ozon).setOnClickListener { itemClickListener.onBuyOzonClicked() }
        view.findViewById<View>(R.id.buy_addons).setOnClickListener { itemClickListener.onBuyAddonsClicked() }
        view.findViewById<View>(R.id.buy_locker).setOnClickListener { itemClickListener.onBuyLockersClicked() }
        // This no-argument handler is replaced in checkLocationConfiguration by one that passes
        // the reservation flags.
        view.findViewById<View>(R.id.book_washer).setOnClickListener { itemClickListener.onBookWasherClicked() }
        view.findViewById<View>(R.id.buy_washcoins).setOnClickListener { itemClickListener.onBuyCoinPackageClicked() }
    }

    /**
     * Returns without doing anything if the view is gone or not yet created, because the spinner
     * lives in the layout.
     */
    fun bindSpinner() {
        val view = view ?: return
        val spinner = view.findViewById<Spinner>(R.id.spinner_select_location)

        spinner.adapter = locationsAdapter

        val savedLocationID = mainApplication.sessionPreferences.locationID
        logInfo(this, "saved location = $savedLocationID")

        // A saved ID wins over device location. For example, saved ID 7 selects the adapter
        // position of ID 7 with the default background, and no closest-location search runs.
        savedLocationID?.let {
            spinner.setSelection(locationsAdapter.getPositionById(it))
            spinner.setBackgroundResource(R.drawable.spinner_default)
        } ?: selectClosestLocation(spinner)
        // Setting the listener makes each later selection run onItemSelected, which saves the
        // choice and starts a new session.
        spinner.onItemSelectedListener = this
    }

    private fun selectClosestLocation(spinner: Spinner) {
        closestLocation = findClosestLocation()
        logInfo(this, "selectClosestLocation closestLocation = $closestLocation")
        closestLocation?.let {
            logInfo(this, "selectClosestLocation setSelection position = ${locationsAdapter.getPositionById(it.id)}")
            spinner.setSelection(locationsAdapter.getPositionById(it.id))
            // This background differs from the default one and marks a selection made from device
            // location.
            spinner.setBackgroundResource(R.drawable.spinner_location)
        } ?: run {
            // Used when there is no device fix or no locations; the last-order reply then chooses
            // the selection.
            stateTracker.requestActivation()
            webService.getLastOrderLocation(GetLastOrderLocationResponseListener(spinner))
        }
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // getItem has nothing to return for an empty adapter, so the selection is ignored until
        // locations are loaded.
        if (locationsAdapter.isEmpty) return

        val sessionPreferences = mainApplication.sessionPreferences
        locationsAdapter.getItem(position).let {
            sessionPreferences.locationID = it.id
            sessionPreferences.locationName = it.name
        }

        stateTracker.requestActivation()
        // The new session's reply reloads the configuration and machine lists for the location
        // just saved.
        webService.postNewSession(PostNewSessionResponseListener(mainApplication))
    }

    private fun findClosestLocation(): LaundryLocation? {
        val deviceLocation = deviceLocationClient.lastLocation
        val dataSetLocations = locationsAdapter.items
        logInfo(this, "Device location: $deviceLocation")

        // Both a device fix and at least one location are needed; otherwise null sends the caller
        // to the last-order fallback.
        if (deviceLocation != null && dataSetLocations.isNotEmpty()) {
            return LocationHelper.findClosestLaundryLocation(deviceLocation, dataSetLocations)
        }

        return null
    }

    // region Webservice calls

    private fun requestBookings() {
        stateTracker.requestActivation()
        // Bookings and orders share one listener type, so either list being non-empty reveals the
        // laundry details button.
        webService.getBookings(GetPendingOrdersResponseListener())

        stateTracker.requestActivation()
        webService.getOrders(GetPendingOrdersResponseListener())
    }

    private fun requestWashers() {
        stateTracker.requestActivation()
        // Washers, dryers and add-ons use the same listener; the view ID tells it which button to
        // show or hide.
        webService.getMachines(OrderType.WASHER, GetWashersResponseListener(R.id.buy_washer, OrderType.WASHER))

        stateTracker.requestActivation()
        webService.getMachines(OrderType.DRYER, GetWashersResponseListener(R.id.buy_dryer, OrderType.DRYER))

        stateTracker.requestActivation()
        webService.getDetergents(GetWashersResponseListener(R.id.buy_addons, OrderType.ADDON))
        // This ends one more activation after the three requests that started here.
        stateTracker.requestDeactivation()
    }

    private fun requestLocationConfiguration() {
        logInfo(this, "request location configuration")
        stateTracker.requestActivation()
        webService.getLocationConfiguration(GetLocationConfigurationResponseListener())
    }

    // endregion

    // region Response listeners

    inner class PostNewSessionResponseListener(mainApplication: MainApplication) : AuthRequestResponseListener(mainApplication) {
        override fun onResponse(response: String) {
            super.onResponse(response)

            // The session ID is stored before the reloads below, so those requests run under the
            // new session.
            val sessionId = JSONObject(response).optString("sessionId", "")
            val sessionPreferences = mainApplication.sessionPreferences
            sessionPreferences.sessionID = sessionId

            logInfo(this@PostNewSessionResponseListener, "New session initiated.")

            // Reset before the reloads so checkLocationConfiguration waits for both replies that
            // belong to the new session.
            washersCount = -1
            locationConfiguration = null

            requestLocationConfiguration()
            requestWashers()
        }

        override fun onRestartRequest() {
            // When a restart is requested, the locations are fetched again, which rebinds the
            // spinner and selects a location again.
            webService.getLocations(GetLocationsResponseListener())
        }
    }

    inner class PostReleaseDeviceResponseListener : ResponseListener<String> {
        override fun onResponse(response: String) {
            logInfo(this@PostReleaseDeviceResponseListener, response)
            stateTracker.requestDeactivation()
        }

        override fun onErrorResponse(error: VolleyError) {
            logInfo(this@PostReleaseDeviceResponseListener, ResponseParser.parseErrorCode(error))
            stateTracker.requestDeactivation()
        }
    }

    inner class GetLocationsResponseListener : ResponseListener<JSONArray> {
        override fun onResponse(response: JSONArray) {
            logInfo(this, response.toString())
            // A reply that comes after the fragment has left its screen has no spinner to fill.
            context ?: return

            // The adapter items must be set before bindSpinner, since selection looks up positions
            // by location ID in these items.
            locationsAdapter.items = ResponseParser.parseLocations(response)

            bindSpinner()
        }

        override fun onErrorResponse(error: VolleyError) {
            val errorMessage = ResponseParser.parseErrorMessage(error)
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show()
            logError(this, "GET locations response error: $errorMessage")
            stateTracker.requestDeactivation()
        }
    }

    inner class GetLastOrderLocationResponseListener(private val locationsSpinner: Spinner) : AuthRequestResponseListener(mainApplication) {
        override fun onResponse(response: String) {
            var locationID = ResponseParser.parseLastOrderLocationId(response)

            logInfo(this, "Last order location ID = $locationID")

            // No last order location: fall back to the first location in the list
            if (locationID == 0)    locationID = locationsAdapter.getItem(locationID).id.toInt()

            // A closest location found in the meantime keeps its selection; the last-order ID then
            // only chooses which news to load.
            if (closestLocation == null) {
                locationsSpinner.setSelection(locationsAdapter.getPositionById(locationID.toLong()))
            }

            // News is requested for the resolved ID whether or not the spinner selection was
            // changed.
            requestLocationNews(locationID)
            stateTracker.requestDeactivation()
        }

        override fun onRestartRequest() {
            // On restart the whole choice runs again, so a device fix that has arrived since can
            // win over the last-order lookup.
            selectClosestLocation(locationsSpinner)
        }

        override fun onErrorResponse(error: VolleyError) {
            super.onErrorResponse(error)
            logInfo(this, "GetLastOrderLocationResponseListener: error response")

            // With no closest location and no server answer, the first list entry is selected with
            // the default background.
            if (closestLocation == null) {
                locationsSpinner.setSelection(0)
                locationsSpinner.setBackgroundResource(R.drawable.spinner_default)
            }
            stateTracker.requestDeactivation()
        }
    }

    private fun requestLocationNews(locationId: Int) {
        webService.getLocationNews(locationId, GetLocationNews(locationId))
    }

    inner class GetLocationNews(private val locationId: Int) : AuthRequestResponseListener(mainApplication) {
        override fun onRestartRequest() {
            // On restart the same location's news is requested again, with a new listener.
            requestLocationNews(locationId)
        }

        override fun onResponse(response: String) {
            super.onResponse(response)
            // Only a parsed news object produces the news button; otherwise the screen stays
            // unchanged.
            ResponseParser.parseLocationNews(response)?.let {
                showLocationNews(it)
            }
        }

        override fun onErrorResponse(error: VolleyError) {
            super.onErrorResponse(error)
            logInfo(this, "GetLocationNews: error response")
        }
    }

    inner class GetWashersResponseListener(private val viewId: Int, private val orderType: OrderType) : AuthRequestResponseListener(mainApplication) {
        override fun onResponse(response: String) {
            logInfo(this, "GET ${orderType.name}: $response")

            val orderItems = ResponseParser.parseOrderItems(response)

            // An empty list hides the button. For example, zero dryers hides buy_dryer, and a
            // later reply with two dryers shows it again.
            view?.findViewById<View>(viewId)?.visibility = if (orderItems.size == 0) View.GONE else View.VISIBLE

            // Only the washer count feeds checkLocationConfiguration, because booking a washer
            // needs at least one washer.
            if (orderType == OrderType.WASHER) {
                washersCount = orderItems.size
                checkLocationConfiguration()
            }

            stateTracker.requestDeactivation()
        }

        override fun onRestartRequest() {
            // Reset first so checkLocationConfiguration cannot use the old count while the three
            // requests run again.
            washersCount = -1
            requestWashers()
        }

        override fun onErrorResponse(error: VolleyError) {
            super.onErrorResponse(error)
            logInfo(this, "Get washers on error response")
            stateTracker.requestDeactivation()
        }
    }

    inner class GetLocationConfigurationResponseListener : AuthRequestResponseListener(mainApplication) {
        override fun onResponse(response: String) {
            logInfo(this, "GET location configuration response: $response")
            locationConfiguration = ResponseParser.parseLocationConfiguration(response)
            // Applies the configuration now if the washer count is already known; otherwise the
            // washer reply applies it later.
            checkLocationConfiguration()

            stateTracker.requestDeactivation()
        }

        override fun onRestartRequest() {
            locationConfiguration = null
            requestLocationConfiguration()
        }

        override fun onErrorResponse(error: VolleyError) {
            super.onErrorResponse(error)
            logInfo(this, "Get location configuration on error response")
            stateTracker.requestDeactivation()
        }
    }

    /** Response listener for getting orders and bookings */
    inner class GetPendingOrdersResponseListener : AuthRequestResponseListener(mainApplication) {
        override fun onResponse(response: String) {
            super.onResponse(response)

            // Only the presence of items matters here; the button is shown but never hidden again
            // by this listener.
            if (ResponseParser.parseOrderItems(response).isNotEmpty()) {
                showPendingOrders()
            }

            stateTracker.requestDeactivation()
        }

        override fun onErrorResponse(error: VolleyError) {
            super.onErrorResponse(error)
            stateTracker.requestDeactivation()
        }

        override fun onRestartRequest() {

        }
    }

    // endregion

    fun showPendingOrders() {
        val view = view ?: return
        view.findViewById<View>(R.id.button_laundry_details).visibility = View.VISIBLE
    }

    fun showLocationNews(newsObject: JSONObject) {
        val view = view ?: return
        view.findViewById<Button>(R.id.button_location_news).let {
            // getString throws if the key is missing, so the news object must carry both a name
            // and a text.
            it.text = newsObject.getString("name")
            it.visibility = View.VISIBLE
            it.setOnClickListener { _ ->
                val dialogBuilder = AlertDialog.Builder(context)
                dialogBuilder.setTitle(newsObject.getString("name"))
                dialogBuilder.setMessage(newsObject.getString("text"))
                dialogBuilder.setPositiveButton(translations.value.get("ok")) { _, _ ->

                }

                val alertDialog = dialogBuilder.create()
                // The dialog cannot be cancelled by back press or an outside tap, so only the OK
                // button dismisses it.
                alertDialog.setCancelable(false)
                alertDialog.show()
            }
        }
    }

    override fun onDeviceLocationChanged() {
        // Clearing the saved ID makes bindSpinner skip it and choose by the new device location
        // instead.
        mainApplication.sessionPreferences.locationID = null
        logInfo(this, "device location changed")

        // Without loaded locations there is nothing to bind; the locations reply calls bindSpinner
        // itself later.
        if (!locationsAdapter.isEmpty)
            bindSpinner()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        throw UnsupportedOperationException("not implemented")
    }

    fun checkLocationConfiguration() {
        // Runs only once both replies are in. For example, washers = 3 with config still null is
        // skipped; when config arrives with basic reservation true, book_washer becomes visible.
        if (washersCount > -1 && locationConfiguration != null) {
            logInfo(this, "checkLocationConfiguration() execute")

            val hasOzon = locationConfiguration?.hasOzonBoxes ?: false
            val hasLocker = locationConfiguration?.hasExternalLockers ?: false
            val hasBasicRes = locationConfiguration?.hasBasicReservation ?: false
            val hasExtRes = locationConfiguration?.hasExtendedReservation ?: false
            // The wallet flag is kept on the application instance, so screens outside this
            // fragment can read it.
            MainApplication.instance.walletEnabled = locationConfiguration?.hasWashCoins ?: false

            view?.findViewById<View?>(R.id.book_washer)?.let {
                // Booking needs washers and at least one reservation kind. For example,
                // washersCount 0 hides the button even with both reservations enabled.
                if (washersCount > 0) {
                    if (!hasBasicRes && !hasExtRes) {
                        it.visibility = View.GONE
                    } else {
                        it.visibility = View.VISIBLE
                    }
                } else {
                    it.visibility = View.GONE
                }
            }

            if (hasOzon) {
                view?.findViewById<View?>(R.id.buy_ozon)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<View?>(R.id.buy_ozon)?.visibility = View.GONE
            }

            if (hasLocker) {
                view?.findViewById<View?>(R.id.buy_locker)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<View?>(R.id.buy_locker)?.visibility = View.GONE
            }

            // The listener captures the flags as they are now, so a later configuration reply sets
            // a new listener.
            view?.findViewById<View?>(R.id.book_washer)?.setOnClickListener { itemClickListener.onBookWasherClicked(hasBasicRes, hasExtRes) }

            if (MainApplication.instance.walletEnabled) {
                view?.findViewById<View?>(R.id.buy_washcoins)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<View?>(R.id.buy_washcoins)?.visibility = View.GONE
            }
            (activity as? BaseDrawerActivity)?.updateToolbarWalletBlock()
        } else {
            logInfo(this, "checkLocationConfiguration() skip")
        }
    }
}
