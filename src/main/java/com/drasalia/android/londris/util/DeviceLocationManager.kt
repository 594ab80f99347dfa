/*
 * Tracks the device position for a listener. connect seeds lastLocation from the enabled
 * providers' cached fixes and subscribes to their updates on the main looper. Each update replaces
 * lastLocation and notifies the listener. disconnect drops the subscription so that connect can
 * subscribe again.
 */
package com.drasalia.android.londris.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat

/** The device's position from Android's LocationManager, once the location permission is granted. */
class DeviceLocationManager(private val context: Context, private val listener: LocationChangeListener) : LocationListener {

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private var connected = false

    var lastLocation: Location? = null
        private set

    fun connect() {
        // Returns early without fine-location permission or when already subscribed, so repeated
        // calls do not register twice.
        if (connected || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        for (provider in locationManager.getProviders(true)) {
            // Keeps the first non-null cached fix in provider order; later providers do not
            // overwrite it.
            locationManager.getLastKnownLocation(provider)?.let { if (lastLocation == null) lastLocation = it }
            locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, UPDATE_DISTANCE_M, this, Looper.getMainLooper())
            // Set only inside the loop, so with no enabled provider a later connect tries again.
            connected = true
        }
    }

    fun disconnect() {
        locationManager.removeUpdates(this)
        connected = false
    }

    override fun onLocationChanged(location: Location) {
        lastLocation = location
        listener.onDeviceLocationChanged()
    }

    interface LocationChangeListener {
        fun onDeviceLocationChanged()
    }

    companion object {
        private const val UPDATE_INTERVAL_MS = 60_000L
        private const val UPDATE_DISTANCE_M = 100f
    }
}
