/*
 * Keeps profile values in the session preferences file. The default location id goes through
 * SessionPreferences' nullable-long helpers, and the wallet balance is stored as text.
 */
package com.drasalia.android.londris.util

import android.content.Context

/** What the app keeps of the user's profile, in the same file as the session. */
class UserPreferences(context: Context) {

    private val preferences = context.getSharedPreferences(SessionPreferences.FILE_NAME, Context.MODE_PRIVATE)
    private val session = SessionPreferences(context)

    var defaultLocationId: Long?
        get() = session.getLong(SessionPreferences.KEY_DEFAULT_LOCATION_ID)
        set(value) = session.putLong(SessionPreferences.KEY_DEFAULT_LOCATION_ID, value)

    var walletBalance: String
        get() = preferences.getString(KEY_WALLET_BALANCE, "0.00") ?: "0.00"
        set(value) = preferences.edit().putString(KEY_WALLET_BALANCE, value).apply()

    companion object {
        private const val KEY_WALLET_BALANCE = "wallet_balance"
    }
}
