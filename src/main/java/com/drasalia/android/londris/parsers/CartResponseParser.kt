/*
 * Turns a cart reply body into a Cart. Each item row becomes a CartItem, and the top-level
 * discount, VAT and price become CurrencyDecimal amounts.
 */
package com.drasalia.android.londris.parsers

import com.drasalia.android.londris.extensions.getInt
import com.drasalia.android.londris.extensions.getLong
import com.drasalia.android.londris.extensions.getString
import com.drasalia.android.londris.extensions.indices
import com.drasalia.android.londris.models.Cart
import com.drasalia.android.londris.models.CartItem
import com.drasalia.android.londris.models.CartItemType
import com.drasalia.android.londris.util.CurrencyDecimal
import org.json.JSONObject

object CartResponseParser {

    /**
     * Reads {"items": [{"type": "machine"|"detergent", "id", "name", "count", "price"}], "discount",
     * "vat", "price"}. Missing amounts read as "0.00"; a row of another type is left out.
     */
    fun parse(response: String): Cart {
        // A body that is not a JSON object makes JSONObject throw, and the exception leaves parse.
        val json = JSONObject(response)
        val items = ArrayList<CartItem>()
        // optJSONArray gives null when "items" is missing or is not an array, so such a reply
        // yields a cart with no items instead of failing.
        val array = json.optJSONArray("items")
        if (array != null) {
            for (i in array.indices) {
                val item = array.getJSONObject(i)
                // The wire type "detergent" maps to ADDON; the null from the else branch feeds the
                // elvis continue.
                val type = when (getString(item, "type", "")) {
                    "machine" -> CartItemType.MACHINE
                    "detergent" -> CartItemType.ADDON
                    else -> null
                } ?: continue
                // Row defaults are id 0, an empty name and count 1. A price such as "3.5" is
                // stored as 3.50 through CurrencyDecimal.
                items += CartItem(type, getLong(item, "id", 0L), getString(item, "name", ""),
                        getInt(item, "count", 1), CurrencyDecimal(getString(item, "price", "0.00")))
            }
        }
        return Cart(items,
                CurrencyDecimal(getString(json, "discount", "0.00")),
                CurrencyDecimal(getString(json, "vat", "0.00")),
                CurrencyDecimal(getString(json, "price", "0.00")))
    }
}
