package com.drasalia.android.londris

import android.os.Bundle
import com.drasalia.android.londris.fragments.SelectCoinPackageFragment
import com.drasalia.android.londris.models.Cart

/** Wash coin packages: bought on their own, or, with cart set, as the top-up that the checkout pays. */
class SelectCoinPackageActivity : BaseDrawerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) showFragment(SelectCoinPackageFragment())
    }

    companion object {
        /** The checkout's cart while the wallet is topped up for it; null for a purchase on its own. */
        var cart: Cart? = null
    }
}
