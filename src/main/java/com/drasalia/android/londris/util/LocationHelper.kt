package com.drasalia.android.londris.util

import android.location.Location
import com.drasalia.android.londris.models.LaundryLocation

object LocationHelper {

    /** The laundry nearest to the device, or null when there is none. */
    fun findClosestLaundryLocation(deviceLocation: Location, locations: List<LaundryLocation>): LaundryLocation? {
        return locations.minByOrNull { deviceLocation.distanceTo(it.location) }
    }
}
