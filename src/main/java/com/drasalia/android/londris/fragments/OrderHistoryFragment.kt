/*
 * Loads the order history through track and shows each order as one text row of date, location,
 * price and currency symbol. Tapping a row asks for that order's invoice URL and opens it with
 * ACTION_VIEW, or shows a toast when the reply carries none.
 */
package com.drasalia.android.londris.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.drasalia.android.londris.R
import com.drasalia.android.londris.parsers.ResponseParser
import com.drasalia.android.londris.util.CurrencyDecimal
import com.drasalia.android.londris.util.ToastHelper

/** Past orders (date, location, price); an order opens its invoice. */
class OrderHistoryFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_order_history, container, false)
        val list = view.findViewById<ListView>(R.id.order_history_list)
        track({ webService.getOrderHistory(it) }) { response ->
            val orders = ResponseParser.parseOrderHistoryItems(response)
            val currency = getString(R.string.currency_symbol)
            list.adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_1,
                    orders.map { "${it.date}  ${it.location}  ${it.price} $currency" })
            // Set only after the reply, and rows map one to one to orders, so position indexes
            // orders directly.
            list.setOnItemClickListener { _, _, position, _ -> openInvoice(orders[position].id) }
        }
        return view
    }

    private fun openInvoice(orderId: Long) {
        track({ webService.getOrderInvoice(orderId, it) }) { response ->
            val url = ResponseParser.parseOrderInvoiceUrl(response)
            if (url != null) {
                // Hands the URL to whatever app handles viewing it.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } else {
                // context is null once the fragment has detached, and then no toast is shown.
                context?.let { ToastHelper.show(it, getString(R.string.no_invoice)) }
            }
        }
    }

    data class OrderHistoryItem(val id: Long, val price: CurrencyDecimal, val date: String, val location: String)
}
