/*
 * Drawer screen that runs one order of the OrderType passed in by HomeActivity. On first creation
 * it shows the first step for that type, and showPrograms and showCheckout push later steps onto
 * the back stack. A locker order first calls the web service: success opens the checkout, and
 * failure shows a toast and closes the screen.
 */
package com.drasalia.android.londris

import android.os.Bundle
import com.android.volley.VolleyError
import com.drasalia.android.londris.fragments.CheckoutFragment
import com.drasalia.android.londris.fragments.InfoFragment
import com.drasalia.android.londris.fragments.SelectAddonFragment
import com.drasalia.android.londris.fragments.SelectMachineFragment
import com.drasalia.android.londris.fragments.SelectProgramFragment
import com.drasalia.android.londris.listeners.AuthRequestResponseListener
import com.drasalia.android.londris.models.Machine
import com.drasalia.android.londris.models.OrderType
import com.drasalia.android.londris.parsers.ResponseParser
import com.drasalia.android.londris.util.ToastHelper

/** Runs an order of the type in EXTRAS_KEY_ORDER_TYPE, step by step, up to the checkout. */
class OrderActivity : BaseDrawerActivity() {

    /**
     * Needs an OrderType extra under HomeActivity.EXTRAS_KEY_ORDER_TYPE, which is read once, on
     * first access.
     */
    val orderType: OrderType by lazy { intent.getSerializableExtra(HomeActivity.EXTRAS_KEY_ORDER_TYPE) as OrderType }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the steps, so the first step is not added
        // again.
        if (savedInstanceState != null) return
        // Types not named here, such as WASHER, DRYER, OZON and BOOK_WASHER, begin with machine
        // selection.
        when (orderType) {
            OrderType.ADDON -> showFragment(SelectAddonFragment())
            OrderType.BUY_BOOKED_MACHINE -> showFragment(InfoFragment())
            OrderType.CHECKOUT -> showFragment(CheckoutFragment())
            OrderType.LOCKER -> initExternalLocker()
            else -> showFragment(SelectMachineFragment())
        }
    }

    /**
     * Added to the back stack, so back returns to the previous step.
     */
    fun showPrograms(machine: Machine) = showFragment(SelectProgramFragment.newInstance(machine.id, machine.name), true)

    fun showCheckout() = showFragment(CheckoutFragment(), true)

    private fun initExternalLocker() {
        webService.postInitExternalLocker(object : AuthRequestResponseListener(mainApplication) {
            override fun onResponse(response: String) {
                if (ResponseParser.parseSuccess(response)) {
                    showFragment(CheckoutFragment())
                } else {
                    // A body without success shows the server's errors and closes the order
                    // screen.
                    ToastHelper.show(this@OrderActivity, ResponseParser.parseErrors(response))
                    finish()
                }
            }

            override fun onErrorResponse(error: VolleyError?) {
                super.onErrorResponse(error)
                // Closes the screen unless isRefusedToken(error) holds, in which case the screen
                // stays open.
                if (!isRefusedToken(error)) finish()
            }

            override fun onRestartRequest() {
                initExternalLocker()
            }
        })
    }
}
