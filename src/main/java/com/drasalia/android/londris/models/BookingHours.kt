package com.drasalia.android.londris.models

/** One hour of a day's bookings: how many machines are booked then, and whether it can be taken. */
data class BookingHours(val bookingCount: Long, val reservationTime: String, val isAvailable: Boolean) {

    /** The hour as the booking call takes it, e.g. "14" from "14:00". */
    val reservationHour: String
        get() = reservationTime.substringBefore(':')

    /** The hour as shown, e.g. "14:00". */
    val formattedReservationHour: String
        get() = "${reservationHour.padStart(2, '0')}:00"
}
