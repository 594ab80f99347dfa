/*
 * Shows text as a long-duration toast in the given context.
 */
package com.drasalia.android.londris.util

import android.content.Context
import android.widget.Toast

object ToastHelper {
    fun show(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }
}
