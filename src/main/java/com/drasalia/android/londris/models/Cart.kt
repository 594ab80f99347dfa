package com.drasalia.android.londris.models

import com.drasalia.android.londris.util.CurrencyDecimal

data class Cart(val items: List<CartItem>, val discount: CurrencyDecimal, val vat: CurrencyDecimal, val price: CurrencyDecimal)

/** One row of the cart: a machine with its program, or an amount of a detergent. */
data class CartItem(val type: CartItemType, val id: Long, val name: String, val count: Int, val price: CurrencyDecimal)
