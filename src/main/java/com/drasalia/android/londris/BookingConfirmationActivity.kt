package com.drasalia.android.londris

/** Confirms a booking with the washer booked; for an extended reservation, its date and hour and the washers reserved. */
class BookingConfirmationActivity : MessageActivity() {

    override fun message(): String =
            if (intent.getBooleanExtra(EXTRA_KEY_IS_EXTENDED_RESERVATION, false)) {
                getString(R.string.extended_reservation_confirmed,
                        intent.getStringExtra(EXTRA_KEY_EXTENDED_RESERVATION_DATE) ?: "",
                        intent.getStringExtra(EXTRA_KEY_EXTENDED_RESERVATION_TEXT_TO_ADD) ?: "")
            } else {
                getString(R.string.booking_confirmed, intent.getStringExtra(EXTRA_KEY_EXTENDED_RESERVATION_TEXT_TO_ADD) ?: "")
            }

    companion object {
        const val EXTRA_KEY_IS_EXTENDED_RESERVATION = "is_extended_reservation"
        const val EXTRA_KEY_EXTENDED_RESERVATION_DATE = "extended_reservation_date"
        const val EXTRA_KEY_EXTENDED_RESERVATION_TEXT_TO_ADD = "extended_reservation_text_to_add"
    }
}
