package com.drasalia.android.londris.util

/**
 * Follows the booking requests of one extended reservation, one for each machine: onActivated runs
 * when they are sent, onAllDone once the last of them has answered.
 */
class ExtendedReservationResponseTracker(
        private val onActivated: () -> Unit,
        private val onAllDone: () -> Unit) {

    private var pending = 0
    private var errors = 0
    val successMachines = ArrayList<String>()

    fun requestActivation(count: Int) {
        pending = count
        onActivated()
    }

    fun requestDeactivation() {
        pending--
        if (pending == 0) {
            onAllDone()
        }
    }

    fun addSuccess(name: String) {
        successMachines += name
    }

    fun addError() {
        errors++
    }

    fun gotAnySuccess(): Boolean = successMachines.isNotEmpty()
}
