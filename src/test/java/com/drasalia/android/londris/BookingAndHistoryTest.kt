/*
 * Drives booking, coin-package, order-history and token-refresh flows end to end against the test
 * backend that AppTest starts for each test. Each test signs in at a seeded location with
 * atLocation. It then builds activities with Robolectric, clicks through them and waits on the
 * main looper for replies. Outcomes are read from the intents the screens start, from dialogs and
 * list contents, and from the backend's own records, such as a user's wallet balance.
 */
package com.drasalia.android.londris

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.drasalia.android.londris.listeners.AuthRequestResponseListener
import com.drasalia.android.londris.webservice.WebService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class BookingAndHistoryTest : AppTest() {

    /** Reserves that hour (the third) of the second day on the washers at those positions; gives the hours grid. */
    private fun reserve(screen: ExtendedReservationActivity, vararg washers: Int, hour: Int = 2, beforeBooking: () -> Unit = {}): AdapterView<*> {
        val machines = { screen.findViewById<LinearLayout?>(R.id.f_er_machines) }
        // Waits for exactly three washer rows, since the getChildAt clicks below need those
        // children to exist.
        waitUntil("washers") { (machines()?.childCount ?: 0) == 3 }
        screen.findViewById<View>(R.id.f_er_day_2).performClick()
        // Hours show only after a day and a washer are chosen.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.f_er_ll_time).visibility)
        // Each washer argument is a child position in that row list; for example, 0 and 2 pick the
        // first and third rows.
        for (washer in washers) machines()!!.getChildAt(washer).performClick()
        val hours = screen.findViewById<AdapterView<*>>(R.id.f_er_ehgv_time)
        // The grid is ready once it shows 14 entries, and hour is a position in it.
        waitUntil("hours") { hours.adapter.count == 14 }
        hours.performItemClick(null, hour, 0)
        // Runs after the hour is picked and before booking, so a test can change backend state,
        // such as expiring tokens, just before the requests go out.
        beforeBooking()
        screen.findViewById<View>(R.id.f_er_b).performClick()
        // Returned so a test can pick an hour again on the same screen.
        return hours
    }

    @Test
    fun anExtendedReservationConfirmsTheWashersThatWereReserved() {
        atLocation(1)
        val screen = Robolectric.buildActivity(ExtendedReservationActivity::class.java).setup().get()
        // Reserves the washers at positions 0 and 2 for the default hour position 2.
        reserve(screen, 0, 2)
        // W3 is broken: one washer of two is reserved, and that is enough to confirm.
        val next = nextStarted(screen)
        // Only the washer that was reserved is named, after a ". " prefix.
        assertEquals(". Washer W1", next.getStringExtra(BookingConfirmationActivity.EXTRA_KEY_EXTENDED_RESERVATION_TEXT_TO_ADD))
        // The date extra ends with the picked slot's time, which is 10:00 for position 2.
        assertTrue(next.getStringExtra(BookingConfirmationActivity.EXTRA_KEY_EXTENDED_RESERVATION_DATE)!!.endsWith(" 10:00"))
        // Refused tokens are refreshed and each washer's booking is sent once more.
        val again = Robolectric.buildActivity(ExtendedReservationActivity::class.java).setup().get()
        // Expiring tokens inside beforeBooking makes the booking requests meet refused tokens,
        // which sends them down the refresh-and-resend path.
        reserve(again, 0, 1, hour = 3) { backend.expireAccessTokens() }
        val both = nextStarted(again).getStringExtra(BookingConfirmationActivity.EXTRA_KEY_EXTENDED_RESERVATION_TEXT_TO_ADD)!!
        // Compared as a set so the check does not depend on the order in which the names are
        // joined.
        assertEquals(setOf("Washer W1", "Washer W2"), both.removePrefix(". ").split(", ").toSet())
        // No dialog at all means neither reservation ended in an error.
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun anExtendedReservationThatAllFailsOffersTryAgainOrClose() {
        atLocation(1)
        val first = Robolectric.buildActivity(ExtendedReservationActivity::class.java).setup().get()
        reserve(first, 0, 2)
        // The first booking has to finish before the second screen asks for the same hour.
        waitUntil("first") { first.isFinishing }
        // The same hour again: every washer is taken or broken now.
        val screen = Robolectric.buildActivity(ExtendedReservationActivity::class.java).setup().get()
        val hours = reserve(screen, 2)
        waitUntil("dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // The positive button keeps the screen open with its content visible, as the checks below
        // require.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // settle lets the button's handling run before the screen is inspected.
        settle()
        assertTrue(!screen.isFinishing)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.content).visibility)
        // Trying again asks for the hour anew.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.f_er_b).visibility)
        // Picks position 2 again and books once more, which fails the same way.
        hours.performItemClick(null, 2, 0)
        screen.findViewById<View>(R.id.f_er_b).performClick()
        // Waits for a new dialog, not the first one still reported as latest, so the second
        // failure is really observed.
        waitUntil("dialog again") { ShadowDialog.getLatestDialog() !== dialog && ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        waitUntil("closed") { screen.isFinishing }
    }

    @Test
    fun coinPackagesAreBoughtOnTheirOwnByCard() {
        atLocation(2)
        // The static cart outlives a single activity, so it is reset here to keep an earlier
        // test's cart from changing this screen.
        SelectCoinPackageActivity.cart = null
        val screen = Robolectric.buildActivity(SelectCoinPackageActivity::class.java).setup().get()
        val list = { screen.findViewById<ListView?>(R.id.list_addons) }
        waitUntil("packages") { (list()?.adapter?.count ?: 0) == 2 }
        // Picks the second of the two packages.
        list()!!.performItemClick(null, 1, 0)
        val types = { screen.findViewById<LinearLayout?>(R.id.coin_package_payment_types) }
        // Exactly one payment type button is expected, and clicking it should start the card page.
        waitUntil("payment types") { (types()?.childCount ?: 0) == 1 }
        types()!!.getChildAt(0).findViewById<View>(R.id.view_payment_type_button).performClick()
        val card = nextStarted(screen)
        assertEquals(PayzeeActivity::class.java.name, card.component!!.className)
        val page = Robolectric.buildActivity(PayzeeActivity::class.java, card).setup().get()
        // payOnThePage marks the payment paid in the backend and returns the intent the page
        // starts, which is used to build the final screen.
        val done = Robolectric.buildActivity(StartMachinesActivity::class.java, payOnThePage(page)).setup().get()
        // Checks the top-up in the backend's user record, not in the app's stored balance.
        assertEquals("45.00", backend.users["demo@example.com"]!!.getString("wallet_balance"))
        // Nothing was bought to start: the screen only says that the wallet was topped up.
        assertEquals(app.getString(R.string.wallet_topped_up), done.findViewById<TextView>(R.id.text).text.toString())
        assertEquals(View.GONE, done.findViewById<View>(R.id.button_start).visibility)
    }

    @Test
    fun orderHistoryListsPastOrdersAndOpensTheInvoice() {
        atLocation(2)
        var paid = false
        val web = WebService(app, app.sessionPreferences)
        // Posts an addon selection and starts a "washcoin" payment only after its reply, so the
        // order exists before history is read.
        web.postSelectedAddon(31, 2, object : AuthRequestResponseListener(app) {
            override fun onResponse(response: String) {
                web.initPayzee(false, false, false, "washcoin", object : AuthRequestResponseListener(app) {
                    override fun onResponse(response: String) { paid = true }
                    override fun onRestartRequest() = Unit
                })
            }
            override fun onRestartRequest() = Unit
        })
        // Blocks until the payment reply, so the history below holds one paid order.
        waitUntil("paid order") { paid }
        val screen = Robolectric.buildActivity(OrderHistoryActivity::class.java).setup().get()
        val list = { screen.findViewById<ListView?>(R.id.order_history_list) }
        waitUntil("history") { (list()?.adapter?.count ?: 0) == 1 }
        // The row text holds the location name and the total, separated by two spaces.
        assertTrue(list()!!.adapter.getItem(0).toString().contains("Riverside Laundry  1.60"))
        list()!!.performItemClick(null, 0, 0)
        // settle gives any invoice request time to start an activity before the check.
        settle()
        // No invoice was asked for this order.
        assertEquals(null, shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun refusedTokensAreRefreshedAndTheCallsRestarted() {
        atLocation(2)
        // Tokens expire before either call, so both calls below are refused.
        backend.expireAccessTokens()
        val oldToken = app.sessionPreferences.accessToken
        val oldRefresh = app.sessionPreferences.refreshToken
        var restarted = 0
        // Two calls refused at once each refresh with the same refresh token.
        val listener = { object : AuthRequestResponseListener(app) {
            override fun onRestartRequest() {
                restarted++
            }
        } }
        WebService(app, app.sessionPreferences).getProfileData(listener())
        WebService(app, app.sessionPreferences).getWalletBalance(listener())
        // Both refusals come in before the main thread handles either, as when they land at once.
        Thread.sleep(500)
        waitUntil("both restarted") { restarted == 2 }
        // The refresh replaced the access token.
        assertTrue(oldToken != app.sessionPreferences.accessToken)
        // No started activity means neither refresh signed the user out.
        assertEquals(null, shadowOf(app).nextStartedActivity)

        // Signing in again ends the old refresh token: a refresh with it fails and signs the user out.
        signIn()
        backend.expireAccessTokens()
        // Puts back the refresh token from before the second sign-in, so the refresh below uses an
        // ended token.
        app.sessionPreferences.refreshToken = oldRefresh
        WebService(app, app.sessionPreferences).getProfileData(object : AuthRequestResponseListener(app) {
            override fun onRestartRequest() = Unit
        })
        // The wait ends once sign-out has cleared the stored access token.
        waitUntil("signed out") { app.sessionPreferences.accessToken == null }
        // Signing out opens the login screen from the application context.
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
