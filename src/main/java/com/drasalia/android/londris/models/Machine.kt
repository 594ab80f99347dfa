/*
 * A machine's state: availability and reservation flags, seconds left and extra-reservation data.
 * Its id drives selection and booking, its name appears on the booking confirmation, and
 * isFinished defaults to false.
 */
package com.drasalia.android.londris.models

data class Machine(
        val id: Long,
        val name: String,
        val size: String,
        val isBroken: Boolean,
        val isAvailable: Boolean,
        val isBusy: Boolean,
        val isReserved: Boolean,
        val isReservedForMe: Boolean,
        val statusName: String,
        val secLeft: Int,
        val type: OrderType,
        val showLeftTime: Boolean,
        val manufacturerCode: String,
        val hasExtraReservation: Boolean,
        val hasExtraReservationForMe: Boolean,
        val extraReservationTime: String,
        val isFinished: Boolean = false)
