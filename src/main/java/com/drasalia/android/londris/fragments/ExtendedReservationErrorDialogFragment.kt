/*
 * Shows a non-cancelable alert whose two buttons report back to the target fragment through
 * onActivityResult, with the target's request code and no data.
 */
package com.drasalia.android.londris.fragments

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.drasalia.android.londris.R

/** Tells that no washer was reserved: try again (result code 1) stays, close (any other) leaves. */
class ExtendedReservationErrorDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses and taps outside are ignored, so only a button closes the dialog.
        isCancelable = false
        return AlertDialog.Builder(requireContext())
                .setMessage(R.string.extended_reservation_failed)
                .setPositiveButton(R.string.try_again) { _, _ -> answer(RESULT_TRY_AGAIN) }
                .setNegativeButton(R.string.close) { _, _ -> answer(Activity.RESULT_CANCELED) }
                .create()
    }

    @Suppress("DEPRECATION")
    private fun answer(resultCode: Int) {
        // Without a target fragment nothing is sent; the call goes through the deprecated
        // target-fragment API.
        targetFragment?.onActivityResult(targetRequestCode, resultCode, null)
    }

    companion object {
        const val RESULT_TRY_AGAIN = 1
    }
}
