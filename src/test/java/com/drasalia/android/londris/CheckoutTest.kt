/*
 * Drives OrderActivity through checkout against the test backend. Each test picks a location and
 * an order type and fills the cart through machineAndProgram. It then uses the discount field, the
 * invoice data, the pay button or the top-up button, and checks the screen and the next activity
 * started. The backend's seed, users and machines are changed between steps, so that a later
 * request meets a different state than the screen was built from. Values that come back from
 * requests are checked through waitUntil, and started activities are taken with nextStarted and
 * built with Robolectric to carry the flow on.
 */
package com.drasalia.android.londris

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drasalia.android.londris.models.OrderType
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class CheckoutTest : AppTest() {

    /**
     * Reads the price_value text inside one price row, so the same helper serves both R.id.total
     * and R.id.discount.
     */
    private fun price(order: OrderActivity, row: Int) =
            order.findViewById<View>(row).findViewById<TextView>(R.id.price_value).text.toString()

    /**
     * Typing the code does not send it; the calculate button does, so both steps are needed.
     */
    private fun applyCode(order: OrderActivity, code: String) {
        order.findViewById<EditText>(R.id.input_discount).setText(code)
        order.findViewById<View>(R.id.button_calculate).performClick()
    }

    /**
     * Expects ErrorApiActivity with the payment-error flag set, which makes it show the payment
     * text instead of the general one, as StartTest checks.
     */
    private fun assertPaymentErrorOpens(order: OrderActivity) {
        val next = nextStarted(order)
        assertEquals(ErrorApiActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra(ErrorApiActivity.EXTRA_KEY_PAYMENT_ERROR, false))
    }

    /**
     * The company name is the input_field nested inside the input_company_name block, so it is
     * reached through that block.
     */
    private fun companyName(order: OrderActivity) =
            order.findViewById<View>(R.id.input_company_name).findViewById<EditText>(R.id.input_field)

    @Test
    fun aCodeLowersTheTotalAndARemovedRowLeavesTheCart() {
        atLocation(1)
        val order = order(OrderType.WASHER)
        machineAndProgram(order)
        // The washer and program picked at location 1 cost 4.50 before any code.
        waitUntil("total") { price(order, R.id.total) == "4.50" }
        applyCode(order, "WELCOME10")
        // WELCOME10 takes 0.45 off 4.50, which leaves the 4.05 total asserted next.
        waitUntil("discount") { price(order, R.id.discount) == "0.45" }
        assertEquals("4.05", price(order, R.id.total))
        val rows = order.findViewById<RecyclerView>(R.id.cart_items)
        // RecyclerView creates no view holders until it is laid out, so without this the lookup
        // below returns null and the !! throws.
        rows.layout(0, 0, 1000, 1000)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.remove).performClick()
        // Removing the only row leaves an empty cart.
        waitUntil("row removed") { cartRows(order) == 0 }
    }

    @Test
    fun theCompanyDataIsSentBeforeTheConfirm() {
        atLocation(1)
        val order = order(OrderType.WASHER)
        machineAndProgram(order)
        // The name arrives filled from the profile, so the test waits for it first; otherwise a
        // late prefill could undo the clearing below.
        waitUntil("company data from the profile") { companyName(order).text.toString() == "Demo Ltd" }
        order.findViewById<android.widget.CheckBox>(R.id.checkbox_invoice).isChecked = true
        companyName(order).setText("")
        order.findViewById<View>(R.id.button_make_payment).performClick()
        // With the invoice box ticked and no company name, paying is refused with a toast.
        waitUntil("refused") { ShadowToast.getTextOfLatestToast()?.startsWith("Enter the company's name") == true }
        val types = order.findViewById<View>(R.id.f_checkout_ll_payment_types)
        // The refusal keeps the payment types hidden.
        assertEquals(View.GONE, types.visibility)
        companyName(order).setText("Demo Ltd")
        order.findViewById<View>(R.id.button_make_payment).performClick()
        // Once the name is back, paying goes on and the payment types appear.
        waitUntil("payment types") { types.visibility == View.VISIBLE }
    }

    @Test
    fun aZeroTotalGoesStraightToStartMachines() {
        // The FREE code is added to the seeded coupons before the order opens, so the calculate
        // call below finds it.
        backend.seed.getJSONObject("coupons").put("FREE", 100)
        atLocation(1)
        val order = order(OrderType.WASHER)
        machineAndProgram(order)
        applyCode(order, "FREE")
        // The FREE code brings the 4.50 total down to 0.00.
        waitUntil("zero total") { price(order, R.id.total) == "0.00" }
        // With a 0.00 total, the pay button leads to StartMachinesActivity instead of a payment
        // screen.
        order.findViewById<View>(R.id.button_make_payment).performClick()
        val next = nextStarted(order)
        assertEquals(StartMachinesActivity::class.java.name, next.component!!.className)
        // The free order was kept as paid: its washer starts.
        val start = Robolectric.buildActivity(StartMachinesActivity::class.java, next).setup().get()
        start.findViewById<View>(R.id.button_start).performClick()
        waitUntil("started") { start.findViewById<View>(R.id.button_start).visibility == View.GONE }
        // Machine 11 is the washer picked at location 1.
        assertEquals("busy", backend.machines[11L]!!.getString("status"))
    }

    @Test
    fun oneTypeGoesStraightOnAndAFailedStartIsRetriedOnceWithANewCard() {
        // The seeded payment types are replaced by the first one alone, so there is nothing to
        // choose between.
        backend.seed.put("paymentTypes", JSONArray().put(backend.seed.getJSONArray("paymentTypes").get(0)))
        val user = backend.users["demo@example.com"]!!
        user.put("has_stored_card", true)
        atLocation(1)
        val order = order(OrderType.WASHER)
        machineAndProgram(order)
        val useCard = order.findViewById<View>(R.id.container_checkbox_use_card)
        // The use-card option shows because has_stored_card was true when the order loaded.
        waitUntil("stored card offered") { useCard.visibility == View.VISIBLE }
        // The stored card is gone by the time the payment starts: the first start fails.
        user.put("has_stored_card", false)
        order.findViewById<View>(R.id.button_make_payment).performClick()
        // After the failed start, the pay button opens the card page directly.
        assertEquals(PayzeeActivity::class.java.name, nextStarted(order).component!!.className)
        // No payment type buttons were built, since the only type was used without asking.
        assertEquals(0, order.findViewById<LinearLayout>(R.id.f_checkout_ll_payment_types_container).childCount)
        // A start that fails again is a payment error.
        backend.cardProviderDown = true
        val again = order(OrderType.WASHER)
        machineAndProgram(again)
        again.findViewById<View>(R.id.button_make_payment).performClick()
        assertPaymentErrorOpens(again)
    }

    @Test
    fun anUnknownPaymentStatusOpensThePaymentError() {
        atLocation(2, wallet = true)
        val order = order(OrderType.WASHER)
        machineAndProgram(order)
        // At location 2 with a wallet, the pay-from-wallet block appears when the balance covers
        // the total.
        waitUntil("pay from the wallet") { order.findViewById<View>(R.id.ll_make_payment_enough).visibility == View.VISIBLE }
        // The wallet is spent elsewhere before the payment starts: the backend answers "error".
        backend.users["demo@example.com"]!!.put("wallet_balance", "1.00")
        order.findViewById<View>(R.id.button_make_payment).performClick()
        assertPaymentErrorOpens(order)
    }

    @Test
    fun aWalletThatDoesNotCoverTheTotalIsToppedUp() {
        atLocation(2, wallet = true)
        // Both the backend balance and the stored preference are set to 1.00, below the 4.50
        // total.
        backend.users["demo@example.com"]!!.put("wallet_balance", "1.00")
        app.userPreferences.walletBalance = "1.00"
        val order = order(OrderType.WASHER)
        machineAndProgram(order)
        val topUp = order.findViewById<View>(R.id.button_top_up)
        waitUntil("top up") { topUp.visibility == View.VISIBLE }
        // While the top-up button shows, the pay button stays hidden.
        assertEquals(View.GONE, order.findViewById<View>(R.id.button_make_payment).visibility)
        // With an invoice the company data is sent first, then the top-up goes on.
        waitUntil("company data from the profile") { companyName(order).text.toString() == "Demo Ltd" }
        order.findViewById<android.widget.CheckBox>(R.id.checkbox_invoice).isChecked = true
        topUp.performClick()
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity below still
        // returns it after settle.
        waitUntil("coin packages") { shadowOf(order).peekNextStartedActivity() != null }
        settle()
        // The progress panel is hidden again once the company data and the top-up request are
        // done.
        assertEquals(View.GONE, order.findViewById<View>(R.id.progress_panel).visibility)
        val coinsIntent = shadowOf(order).nextStartedActivity
        assertEquals(SelectCoinPackageActivity::class.java.name, coinsIntent.component!!.className)
        val coins = Robolectric.buildActivity(SelectCoinPackageActivity::class.java, coinsIntent).setup().get()
        // Picks the first coin package.
        clickItem(coins, R.id.list_addons, 0)
        val checkout = Robolectric.buildActivity(OrderActivity::class.java, nextStarted(coins)).setup().get()
        // The checkout opened from the coin screen holds two rows: the wash and the top-up.
        waitUntil("cart with the top-up") { cartRows(checkout) == 2 }
        // The top-up is paid by card with the order, and the coins reach the wallet.
        assertEquals(View.VISIBLE, checkout.findViewById<View>(R.id.button_make_payment).visibility)
        checkout.findViewById<View>(R.id.button_make_payment).performClick()
        val buttons = checkout.findViewById<LinearLayout>(R.id.f_checkout_ll_payment_types_container)
        // Two payment type buttons are built, and the first one is used.
        waitUntil("payment types") { buttons.childCount == 2 }
        buttons.getChildAt(0).findViewById<View>(R.id.view_payment_type_button).performClick()
        val card = nextStarted(checkout)
        assertEquals(PayzeeActivity::class.java.name, card.component!!.className)
        val page = Robolectric.buildActivity(PayzeeActivity::class.java, card).setup().get()
        assertTrue(payOnThePage(page).getBooleanExtra(StartMachinesActivity.EXTRA_KEY_TOP_UP_SUCCESS, false))
        // The balance goes from 1.00 to 11.00, a net gain of 10.00 after the card payment.
        assertEquals("11.00", backend.users["demo@example.com"]!!.getString("wallet_balance"))
    }

    @Test
    fun anEmptyCartIsRefusedAtConfirm() {
        atLocation(1)
        val order = order(OrderType.CHECKOUT)
        // A CHECKOUT order opened with nothing added shows no rows and a 0.00 total.
        waitUntil("empty cart") { cartRows(order) == 0 && price(order, R.id.total) == "0.00" }
        order.findViewById<View>(R.id.button_make_payment).performClick()
        // The refusal closes the order screen.
        waitUntil("refused") { order.isFinishing }
        assertEquals("The cart is empty", ShadowToast.getTextOfLatestToast())
        // A washer that broke after it was picked.
        val broken = order(OrderType.WASHER)
        machineAndProgram(broken)
        // The washer is marked broken in the backend only after it is in the cart, so the screen
        // still offers it.
        backend.machines[11L]!!.put("status", "broken")
        broken.findViewById<View>(R.id.button_make_payment).performClick()
        waitUntil("refused") { broken.isFinishing }
        // The trailing ". " has the same shape parseErrorMessage gives each value of an errors
        // object in RulesTest.
        assertEquals("W1 can't be taken now. ", ShadowToast.getTextOfLatestToast())
    }
}
