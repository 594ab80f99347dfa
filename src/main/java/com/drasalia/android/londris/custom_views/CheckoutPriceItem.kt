package com.drasalia.android.londris.custom_views

import android.view.View
import android.widget.TextView
import com.drasalia.android.londris.R

/** A name and price row of the checkout (layout item_price). */
class CheckoutPriceItem(private val view: View) {

    fun setName(name: String) {
        view.findViewById<TextView>(R.id.price_name).text = name
    }

    fun setPrice(price: String) {
        view.findViewById<TextView>(R.id.price_value).text = price
    }
}
