/*
 * Callbacks for the home screen's buy and book choices; the second booking variant also passes the
 * location's reservation options.
 */
package com.drasalia.android.londris.listeners

interface HomeItemClickListener {
    fun onBuyWasherClicked()
    fun onBuyDryerClicked()
    fun onBuyOzonClicked()
    fun onBuyAddonsClicked()
    fun onBuyLockersClicked()
    fun onBookWasherClicked()
    fun onBookWasherClicked(hasBasicReservation: Boolean, hasExtendedReservation: Boolean)
    fun onBuyCoinPackageClicked()
}
