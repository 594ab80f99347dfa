/*
 * Shows the order history fragment when the screen is first created, not when it is recreated from
 * saved state.
 */
package com.drasalia.android.londris

import android.os.Bundle
import com.drasalia.android.londris.fragments.OrderHistoryFragment

class OrderHistoryActivity : BaseDrawerActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) showFragment(OrderHistoryFragment())
    }
}
