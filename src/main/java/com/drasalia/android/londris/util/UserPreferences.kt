package com.drasalia.android.londris.util

import android.content.Context

/** What the app keeps of the user's profile, in the same file as the session. */
class UserPreferences(context: Context) {

    private val preferences = context.getSharedPreferences(SessionPreferences.FILE_NAME, Context.MODE_PRIVATE)

    var defaultLocationId: Long?
        get() = if (preferences.contains(SessionPreferences.KEY_DEFAULT_LOCATION_ID))
            preferences.getLong(SessionPreferences.KEY_DEFAULT_LOCATION_ID, 0L) else null
        set(value) {
            val editor = preferences.edit()
            if (value == null) editor.remove(SessionPreferences.KEY_DEFAULT_LOCATION_ID)
            else editor.putLong(SessionPreferences.KEY_DEFAULT_LOCATION_ID, value)
            editor.apply()
        }

    var walletBalance: String
        get() = preferences.getString(KEY_WALLET_BALANCE, "0.00") ?: "0.00"
        set(value) = preferences.edit().putString(KEY_WALLET_BALANCE, value).apply()

    companion object {
        private const val KEY_WALLET_BALANCE = "wallet_balance"
    }
}
