/*
 * A coin package for sale; rows show creditCount beside the description and basePrice as the
 * price.
 */
package com.drasalia.android.londris.models

import com.drasalia.android.londris.util.CurrencyDecimal

data class CoinPackage(val id: Long, val name: String, val description: String, val basePrice: CurrencyDecimal, val creditCount: CurrencyDecimal)
