/*
 * Follows each kind of order from opening OrderActivity to its cart or payment. It covers a wash
 * paid from the wallet up to the started machine, and a dryer paid by card up to the unpaid
 * payment page. It also covers detergents with a chosen amount, a booking followed by buying the
 * booked machine, and lockers at locations with and without them. Each test opens its order
 * through order(), acts on lists with clickItem and follows the started intents into the next
 * activity.
 */
package com.drasalia.android.londris

import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import com.drasalia.android.londris.models.OrderType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class OrderTest : AppTest() {

    @Test
    fun buyingAWashPaidFromTheWalletStartsTheMachine() {
        atLocation(2, wallet = true)
        val order = order(OrderType.WASHER)
        machineAndProgram(order)
        waitUntil("wallet enough") { order.findViewById<View>(R.id.ll_make_payment_enough).visibility == View.VISIBLE }
        // The amount to pay from the wallet is the whole 4.50 total.
        assertEquals("4.50", order.findViewById<TextView>(R.id.make_payment_amount).text.toString())
        order.findViewById<View>(R.id.button_make_payment).performClick()
        val next = nextStarted(order)
        assertEquals(StartMachinesActivity::class.java.name, next.component!!.className)
        // Taking 4.50 leaves 15.50, so the wallet held 20.00, the balance home shows for this user
        // in StartTest.
        assertEquals("15.50", backend.users["demo@example.com"]!!.getString("wallet_balance"))

        val start = Robolectric.buildActivity(StartMachinesActivity::class.java, next).setup().get()
        start.findViewById<View>(R.id.button_start).performClick()
        val text = start.findViewById<TextView>(R.id.text)
        waitUntil("started") { text.text.toString() == app.getString(R.string.machines_started) }
        // Machine 21 is the washer at location 2, and it is busy once started.
        assertEquals("busy", backend.machines[21L]!!.getString("status"))
    }

    @Test
    fun aCardPaymentReachesThePaymentPageAndStaysUnpaid() {
        // Without a wallet, the dryer order is paid through a payment type button.
        atLocation(1, wallet = false)
        val order = order(OrderType.DRYER)
        machineAndProgram(order)
        order.findViewById<View>(R.id.button_make_payment).performClick()
        val buttons = order.findViewById<LinearLayout>(R.id.f_checkout_ll_payment_types_container)
        waitUntil("payment types") { buttons.childCount == 2 }
        buttons.getChildAt(0).findViewById<View>(R.id.view_payment_type_button).performClick()
        val next = nextStarted(order)
        assertEquals(PayzeeActivity::class.java.name, next.component!!.className)
        val paymentId = app.sessionPreferences.paymentId
        // The page URL ends with the payment id the checkout stored in the session.
        assertEquals("http://127.0.0.1:8089/pay/$paymentId", next.getStringExtra(PayzeeActivity.EXTRA_KEY_URL))

        val page = Robolectric.buildActivity(PayzeeActivity::class.java, next).setup().get()
        // Four seconds pass on the main looper and then settle runs. The page stays open and the
        // payment stays pending, so nothing marks it paid by itself.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4))
        settle()
        assertTrue(!page.isFinishing)
        assertEquals("pending", backend.payments[paymentId]!!.status)
        // Only a test can play the card provider and pay.
        assertEquals(StartMachinesActivity::class.java.name, payOnThePage(page).component!!.className)
    }

    @Test
    fun detergentsGoToTheCheckoutWithTheirAmount() {
        atLocation(1, wallet = false)
        val order = order(OrderType.ADDON)
        // Picking the first addon opens its list of amounts, which has five entries.
        clickItem(order, R.id.list_addons, 0)
        waitUntil("amounts") { order.findViewById<AdapterView<*>>(R.id.list_addons).adapter.count == 5 }
        // The third amount adds one row, and the total becomes 2.40.
        clickItem(order, R.id.list_addons, 2)
        waitUntil("cart") { cartRows(order) == 1 }
        waitUntil("total") { order.findViewById<TextView>(R.id.location_total_price).text.startsWith("2.40") }
    }

    @Test
    fun aBookedMachineFromLaundryDetailsIsBought() {
        atLocation(1, wallet = false)
        val book = order(OrderType.BOOK_WASHER)
        // Booking takes the first machine and then the next button; the confirmation names washer
        // W1.
        clickItem(book, R.id.items, 0)
        book.findViewById<View>(R.id.button_next).performClick()
        val booked = nextStarted(book)
        assertEquals(BookingConfirmationActivity::class.java.name, booked.component!!.className)
        val confirmation = Robolectric.buildActivity(BookingConfirmationActivity::class.java, booked).setup().get()
        assertEquals("Your washer W1 is booked.", confirmation.findViewById<TextView>(R.id.message_text).text.toString())

        val details = order(OrderType.BUY_BOOKED_MACHINE)
        // The booked machine is picked from the booked list, and then the second program, which
        // puts it in the cart.
        clickItem(details, R.id.booked_machines_list, 0)
        clickItem(details, R.id.list_programs, 1)
        waitUntil("cart") { cartRows(details) == 1 }
    }

    @Test
    fun aRefusedLockerShowsWhyAndLeavesNoCheckout() {
        atLocation(2)
        val order = order(OrderType.LOCKER)
        // Location 2 refuses the locker: the screen finishes with the backend's reason, and no
        // cart view is ever inflated.
        waitUntil("back home") { order.isFinishing }
        assertEquals("This location has no lockers. ", ShadowToast.getTextOfLatestToast())
        assertEquals(null, order.findViewById<View?>(R.id.cart_items))
    }

    @Test
    fun theLockerGoesStraightToTheCheckout() {
        atLocation(1, wallet = false)
        val order = order(OrderType.LOCKER)
        // At location 1 the locker needs no choice and lands as one cart row.
        waitUntil("cart") { cartRows(order) == 1 }
    }
}
