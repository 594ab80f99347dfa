/*
 * Writes info, debug and error log lines tagged with the caller's simple class name.
 */
package com.drasalia.android.londris.util

import android.util.Log

fun logInfo(any: Any, message: String) {
    Log.i(any.javaClass.simpleName, message)
}

fun logDebug(any: Any, message: String) {
    Log.d(any.javaClass.simpleName, message)
}

fun logError(any: Any, message: String) {
    Log.e(any.javaClass.simpleName, message)
}
