/*
 * A payment option: its id goes to the checkout call, and its name labels its button.
 */
package com.drasalia.android.londris.fragments.paymenttypes

data class PaymentType(val id: String?, val name: String?)
