/*
 * A laundry site with its position; toString yields the name, so list adapters display it.
 */
package com.drasalia.android.londris.models

import android.location.Location

data class LaundryLocation(val id: Long, val name: String, val location: Location) {
    override fun toString() = name
}
