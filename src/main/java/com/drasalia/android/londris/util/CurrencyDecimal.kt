package com.drasalia.android.londris.util

import java.math.BigDecimal
import java.math.RoundingMode

/** An amount of money as the backend sends it, e.g. "12.5", shown with two decimals: "12.50". */
class CurrencyDecimal(text: String) {
    val value: BigDecimal = BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP)

    override fun toString(): String = value.toPlainString()
}
