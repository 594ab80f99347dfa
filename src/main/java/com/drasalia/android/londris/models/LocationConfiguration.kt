/*
 * Flags for the services a location offers, such as detergents, machine kinds, reservations,
 * lockers and wash coins, plus its app-review settings.
 */
package com.drasalia.android.londris.models

data class LocationConfiguration(
        val hasDetergents: Boolean,
        val hasWashers: Boolean,
        val hasDryers: Boolean,
        val hasOzonBoxes: Boolean,
        val hasBasicReservation: Boolean,
        val hasExtendedReservation: Boolean,
        val hasExternalLockers: Boolean,
        val hasWashCoins: Boolean,
        val hasAppReview: Boolean,
        val showAppReviewOnce: Boolean,
        val appReviewLaunchCounter: Int)
