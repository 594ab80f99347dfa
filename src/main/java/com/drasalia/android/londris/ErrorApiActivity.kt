package com.drasalia.android.londris

/** Says that the payment or the call failed. */
class ErrorApiActivity : MessageActivity() {

    override fun message(): String = getString(
            if (intent.getBooleanExtra(EXTRA_KEY_PAYMENT_ERROR, false)) R.string.payment_error else R.string.general_error)

    companion object {
        const val EXTRA_KEY_PAYMENT_ERROR = "payment_error"
    }
}
