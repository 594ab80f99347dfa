package com.drasalia.android.londris.models

/** What an order buys. intValue is the backend's machine type; remoteValue its catalog path. */
enum class OrderType(private val intValue: Int, private val remoteValue: String) {
    WASHER(1, "washers"),
    DRYER(2, "dryers"),
    OZON(3, "ozon-boxes"),
    ADDON(0, ""),
    LOCKER(0, ""),
    BUY_BOOKED_MACHINE(0, ""),
    BOOK_WASHER(0, ""),
    /** Straight to the checkout of what the cart holds. */
    CHECKOUT(0, "");

    fun getRemoteValue(): String = remoteValue

    companion object {
        /** The machine type of a backend value; anything unknown is taken as a washer. */
        fun findByIntValue(value: Int): OrderType =
                values().firstOrNull { it.intValue == value && it.intValue != 0 } ?: WASHER
    }
}
