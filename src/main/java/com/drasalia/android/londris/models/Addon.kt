/*
 * A detergent offer whose price is per unit and is multiplied by the chosen amount.
 */
package com.drasalia.android.londris.models

import com.drasalia.android.londris.util.CurrencyDecimal

data class Addon(val id: Long, val name: String, val price: CurrencyDecimal, val description: String)
