/*
 * Covers sign-in and the home screen against the test backend. This includes stored tokens and the
 * default location after login, the refused-login message, and how home picks a location from a
 * device fix, the saved id, the last order or the first entry. Device location is driven through
 * Robolectric's LocationManager shadow. The backend's seed, machines, orders and tokens are
 * changed before home is built, which decides which buttons, wallet and news appear. Some tests
 * stop the backend to check that the progress panel ends when calls fail, then start it again on
 * Backend.PORT. Held replies rely on locking the backend object.
 */
package com.drasalia.android.londris

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.Backend

class StartTest : AppTest() {

    @Test
    fun signInStoresTokensAndOpensHome() {
        // "demo1234" is accepted: login starts home and stores an access token and the user's
        // default location 2.
        val login = signInAs("demo1234")
        assertEquals(HomeActivity::class.java.name, nextStarted(login).component!!.className)
        assertNotNull(app.sessionPreferences.accessToken)
        assertEquals(2L, app.userPreferences.defaultLocationId)
        // A stored token goes straight home.
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // With a token stored, the second LoginActivity finishes during setup.
        assertTrue(again.isFinishing)
    }

    @Test
    fun refusedSignInShowsTheMessageAndStays() {
        val login = signInAs("wrong")
        // The message is shown in the error_message view inside the password block, and the login
        // stays open.
        val error = login.findViewById<View>(R.id.input_password).findViewById<TextView>(R.id.error_message)
        waitUntil("error") { error.text.isNotEmpty() }
        assertEquals("Invalid username and password combination", error.text.toString())
        assertTrue(!login.isFinishing)
    }

    private fun locationManager() = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @Test
    fun homeWithDeviceLocationSelectsTheClosestLaundry() {
        signIn()
        // The permission and an enabled GPS provider are set first, so home can read the simulated
        // fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager()).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            // A fix near 54.688, 25.28 is closest to location 1.
            latitude = 54.688; longitude = 25.28
        })
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Both the chosen session location and the last button to appear are awaited before
        // anything is checked.
        waitUntil("session") { app.sessionPreferences.locationID == 1L && home.findViewById<View>(R.id.buy_ozon).visibility == View.VISIBLE }
        settle()
        val spinner = home.findViewById<Spinner>(R.id.spinner_select_location)
        assertEquals("Old Town Laundry", spinner.selectedItem.toString())
        for (id in listOf(R.id.buy_washer, R.id.buy_dryer, R.id.buy_addons, R.id.buy_ozon, R.id.buy_locker, R.id.book_washer)) {
            assertEquals(home.resources.getResourceEntryName(id), View.VISIBLE, home.findViewById<View>(id).visibility)
        }
        // At Old Town the coin button and the wallet balance stay hidden, while all six order
        // buttons show.
        assertEquals(View.GONE, home.findViewById<View>(R.id.buy_washcoins).visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.ll_wallet_balance).visibility)
        leaveBeforeTheReplies()
        // Without the backend every call fails, and the progress ends.
        backend.stop()
        val offline = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitUntil("progress to end") { offline.findViewById<View>(R.id.progress_panel).visibility == View.GONE }
        backend.start(Backend.PORT)
    }

    /** Opens home and leaves it while the backend holds its replies; they come in after. */
    private fun leaveBeforeTheReplies() {
        // Holding the backend's lock through create, pause, stop and destroy lets replies be
        // handled only after the activity is gone; settle then lets them through.
        synchronized(backend) { Robolectric.buildActivity(HomeActivity::class.java).setup().pause().stop().destroy() }
        settle()
    }

    @Test
    fun homeWithoutAFixSelectsTheSavedElseTheLastOrderElseTheFirstLocation() {
        signIn()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Sets the saved id, opens home, and waits for the spinner to list both locations with the
        // expected one selected. It checks again after settle, so a later reply that moves the
        // choice is caught.
        val selected = { saved: Long?, name: String ->
            app.sessionPreferences.locationID = saved
            val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
            val spinner = { home.findViewById<Spinner>(R.id.spinner_select_location) }
            waitUntil(name) { spinner().adapter?.count == 2 && spinner().selectedItem.toString() == name }
            settle()
            assertEquals(name, spinner().selectedItem.toString())
        }
        // A saved id of 2 selects Riverside.
        selected(2L, "Riverside Laundry")
        backend.orders.add(org.json.JSONObject().put("user", "demo@example.com").put("locationId", 2))
        // With no saved id, the user's last order at location 2 selects Riverside.
        selected(null, "Riverside Laundry")
        backend.orders.clear()
        // With neither, the first location is selected and saved as the session's location 1.
        selected(null, "Old Town Laundry")
        assertEquals(1L, app.sessionPreferences.locationID)
    }

    @Test
    fun switchingToALocationWithoutLockersOrWashCoinsHidesThemAndTheWallet() {
        val locations = backend.seed.getJSONArray("locations")
        // Old Town gets wash coins and Riverside loses them, so the switch below must hide the
        // coin button.
        locations.getJSONObject(0).getJSONObject("menu").put("hasWashCoins", true)
        locations.getJSONObject(1).getJSONObject("menu").put("hasWashCoins", false)
        signIn()
        app.sessionPreferences.locationID = 1L
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val blocks = listOf(R.id.buy_locker, R.id.buy_washcoins, R.id.ll_wallet_balance)
        val shown = { blocks.map { home.findViewById<View>(it).visibility == View.VISIBLE } }
        waitUntil("locker, coins and wallet") { shown() == listOf(true, true, true) }
        // Selecting the second entry moves the session to location 2 and hides the locker, coin
        // and wallet blocks.
        home.findViewById<Spinner>(R.id.spinner_select_location).setSelection(1)
        waitUntil("Riverside without them") { app.sessionPreferences.locationID == 2L && shown() == listOf(false, false, false) }
    }

    @Test
    fun homeWithoutDeviceLocationUsesTheDefaultLocationWithItsButtonsWalletAndNews() {
        signIn()
        // With both providers off there is no fix, so home uses default location 2.
        app.userPreferences.defaultLocationId = 2L
        // Its only washer is gone: no washing and no booking.
        backend.machines.remove(21L)
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val news = home.findViewById<Button>(R.id.button_location_news)
        waitUntil("wallet and news") {
            home.findViewById<View>(R.id.buy_washcoins).visibility == View.VISIBLE && news.visibility == View.VISIBLE
        }
        // The shown wallet balance is 20.00.
        waitUntil("balance") { home.findViewById<TextView>(R.id.tv_wallet_balance).text.toString() == "20.00" }
        assertEquals("Riverside Laundry", app.sessionPreferences.locationName)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.ll_wallet_balance).visibility)
        // With machine 21 gone, ozon, washing and booking are hidden, while the dryer button
        // stays.
        for (id in listOf(R.id.buy_ozon, R.id.buy_washer, R.id.book_washer)) {
            assertEquals(home.resources.getResourceEntryName(id), View.GONE, home.findViewById<View>(id).visibility)
        }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.buy_dryer).visibility)
        assertEquals("New dryers", news.text.toString())
        news.performClick()
        // The news dialog shows the body of the news titled "New dryers".
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Two new dryers from Monday."))
    }

    @Test
    fun homeWithoutDeviceLocationEndsItsProgressOnErrorsAndWhenLeft() {
        signIn()
        app.userPreferences.defaultLocationId = 2L
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        val progress = { home: HomeActivity -> home.findViewById<View>(R.id.progress_panel).visibility }
        // Every call is refused once and restarted with a new token.
        backend.expireAccessTokens()
        val refreshed = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitUntil("home") { refreshed.findViewById<View>(R.id.buy_washcoins).visibility == View.VISIBLE }
        waitUntil("progress to end") { progress(refreshed) == View.GONE }
        // Without the backend every call fails.
        backend.stop()
        val offline = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitUntil("progress to end offline") { progress(offline) == View.GONE }
        backend.start(Backend.PORT)
        // Left before the locations come, and left after the session, before its configuration comes:
        // replies are let in only while the backend is held, and home is left as the session starts.
        leaveBeforeTheReplies()
        val sessionID = app.sessionPreferences.sessionID
        // The activity is set up while the lock is held, so none of its replies are handled during
        // setup.
        val left = synchronized(backend) { Robolectric.buildActivity(HomeActivity::class.java).setup() }
        // Every 20 ms the lock is taken and the main looper idled, which lets pending replies
        // through. As soon as the session id differs from the one read before, home is torn down
        // inside the same lock.
        while (!left.get().isDestroyed) {
            Thread.sleep(20)
            synchronized(backend) {
                shadowOf(Looper.getMainLooper()).idle()
                if (sessionID != app.sessionPreferences.sessionID) left.pause().stop().destroy()
            }
        }
        settle()
        // No locations at all.
        backend.seed.put("locations", org.json.JSONArray())
        val empty = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitUntil("progress to end without locations") { progress(empty) == View.GONE }
    }

    @Test
    fun errorScreenSaysWhichErrorAndLeadsHome() {
        // The payment-error flag selects the payment text.
        val intent = android.content.Intent(app, ErrorApiActivity::class.java).putExtra(ErrorApiActivity.EXTRA_KEY_PAYMENT_ERROR, true)
        val error = Robolectric.buildActivity(ErrorApiActivity::class.java, intent).setup().get()
        assertEquals(app.getString(R.string.payment_error), error.findViewById<TextView>(R.id.message_text).text.toString())
        error.findViewById<View>(R.id.button_home).performClick()
        // The home button starts HomeActivity; without the flag, the general error text is shown.
        assertEquals(HomeActivity::class.java.name, shadowOf(error).nextStartedActivity.component!!.className)
        val general = Robolectric.buildActivity(ErrorApiActivity::class.java).setup().get()
        assertEquals(app.getString(R.string.general_error), general.findViewById<TextView>(R.id.message_text).text.toString())
    }
}
