/*
 * Notified once the location permission has been granted.
 */
package com.drasalia.android.londris.listeners

interface PermissionGrantedListener {
    fun onLocationPermissionGranted()
}
