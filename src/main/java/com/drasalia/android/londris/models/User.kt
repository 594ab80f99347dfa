/*
 * Carries a user's profile and sign-up fields as immutable values; only the location id may be
 * null, and the wallet balance is kept as text.
 */
package com.drasalia.android.londris.models

data class User(
        val email: String,
        val firstName: String,
        val lastName: String,
        val phone: String,
        val password: String,
        val repeatPassword: String,
        val isCompany: Boolean,
        val companyName: String,
        val companyCode: String,
        val address: String,
        val vat: String,
        val newsletter: Boolean,
        val notifications: Boolean,
        val locationId: Long?,
        val walletBalance: String)
