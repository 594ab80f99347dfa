/*
 * Drawer screen that shows ExtendedReservationFragment, adding it only on first creation because a
 * recreated activity gets its fragment back.
 */
package com.drasalia.android.londris

import android.os.Bundle
import com.drasalia.android.londris.fragments.ExtendedReservationFragment

/** Hosts the extended reservation: days, washers, hours. */
class ExtendedReservationActivity : BaseDrawerActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) showFragment(ExtendedReservationFragment())
    }
}
