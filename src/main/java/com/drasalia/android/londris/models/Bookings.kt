/*
 * The user's booked machines, split into simple and extended reservations.
 */
package com.drasalia.android.londris.models

data class Bookings(val simpleMachines: List<Machine>, val extendedMachines: List<Machine>)
