/*
 * Home drawer screen. On first creation it picks the home fragment by whether GPS or network
 * location is switched on, and whenever fine location is not granted it asks for location
 * permission. A grant is passed on to the current fragment if that fragment implements
 * PermissionGrantedListener. As HomeItemClickListener it turns the fragment's buy and book clicks
 * into OrderActivity starts that carry an OrderType, or into the extended reservation and coin
 * package screens.
 */
package com.drasalia.android.londris

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.drasalia.android.londris.extensions.addExtras
import com.drasalia.android.londris.fragments.HomeFragmentNoLocations
import com.drasalia.android.londris.fragments.HomeFragmentWithLocations
import com.drasalia.android.londris.listeners.HomeItemClickListener
import com.drasalia.android.londris.listeners.PermissionGrantedListener
import com.drasalia.android.londris.models.OrderType

/** The home screen: by device location where the device has it, else by the user's default location. */
class HomeActivity : BaseDrawerActivity(), HomeItemClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            // Only whether a provider is switched on decides the fragment; the permission is asked
            // for separately below.
            val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
            val hasLocation = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            showFragment(if (hasLocation) HomeFragmentWithLocations() else HomeFragmentNoLocations())
        }
        // Checked on every creation, including after rotation, and both fine and coarse location
        // are asked for under one request code.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION), REQUEST_LOCATION_PERMISSION)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, which belongs to fine location, the first permission
        // asked for; an empty result array gives null and nothing happens.
        if (requestCode == REQUEST_LOCATION_PERMISSION && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            (supportFragmentManager.findFragmentById(R.id.fragment_container) as? PermissionGrantedListener)
                    ?.onLocationPermissionGranted()
        }
    }

    /**
     * The OrderType is added as an intent extra under EXTRAS_KEY_ORDER_TYPE, where OrderActivity
     * reads it back.
     */
    private fun startOrder(type: OrderType) {
        val intent = Intent(this, OrderActivity::class.java)
        intent.addExtras(mapOf(EXTRAS_KEY_ORDER_TYPE to type))
        startActivity(intent)
    }

    override fun onBuyWasherClicked() = startOrder(OrderType.WASHER)

    override fun onBuyDryerClicked() = startOrder(OrderType.DRYER)

    override fun onBuyOzonClicked() = startOrder(OrderType.OZON)

    override fun onBuyAddonsClicked() = startOrder(OrderType.ADDON)

    override fun onBuyLockersClicked() = startOrder(OrderType.LOCKER)

    /** Before the location's configuration is known, only basic booking is offered. */
    override fun onBookWasherClicked() = onBookWasherClicked(true, false)

    /**
     * When both kinds are offered, a dialog lets the user choose, the positive button for basic
     * and the negative for extended. When only extended is offered, that screen opens directly.
     * Otherwise, including when neither is offered, basic booking starts; for example, (true,
     * false) from the no-argument overload starts OrderType.BOOK_WASHER.
     */
    override fun onBookWasherClicked(hasBasicReservation: Boolean, hasExtendedReservation: Boolean) {
        val extended = { startActivity(Intent(this, ExtendedReservationActivity::class.java)) }
        when {
            hasBasicReservation && hasExtendedReservation -> AlertDialog.Builder(this)
                    .setTitle(R.string.book_washer_choice)
                    .setPositiveButton(R.string.basic_reservation) { _, _ -> startOrder(OrderType.BOOK_WASHER) }
                    .setNegativeButton(R.string.extended_reservation) { _, _ -> extended() }
                    .show()
            hasExtendedReservation -> extended()
            else -> startOrder(OrderType.BOOK_WASHER)
        }
    }

    override fun onBuyCoinPackageClicked() {
        // Cleared so the coin package screen treats this as a purchase on its own, not as a top-up
        // for a checkout's cart.
        SelectCoinPackageActivity.cart = null
        startActivity(Intent(this, SelectCoinPackageActivity::class.java))
    }

    companion object {
        const val EXTRAS_KEY_ORDER_TYPE = "order_type"
        /**
         * Matched again in onRequestPermissionsResult.
         */
        private const val REQUEST_LOCATION_PERMISSION = 1
    }
}
