/*
 * Shows the card payment page from EXTRA_KEY_URL in a WebView with JavaScript enabled and, while
 * the screen is resumed, polls the payment status every POLL_INTERVAL_MS on the main looper. A
 * paid status opens StartMachinesActivity, a failed one opens ErrorApiActivity with the payment
 * error flag, and any other status schedules the next poll. onPause removes the pending poll and
 * cancels the requests tagged REQUEST_TAG, so polling stops while the screen is hidden.
 */
package com.drasalia.android.londris

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.drasalia.android.londris.extensions.addExtras
import com.drasalia.android.londris.listeners.AuthRequestResponseListener
import com.drasalia.android.londris.webservice.WebService
import org.json.JSONObject

/** The card payment page at EXTRA_KEY_URL; the payment's status is polled until it is paid or failed. */
class PayzeeActivity : AppCompatActivity() {

    private val mainApplication: MainApplication
        get() = MainApplication.getInstance()
    private val webService by lazy { WebService(this, mainApplication.sessionPreferences) }
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single Runnable instance, so that removeCallbacks in onPause finds and drops it.
     */
    private val poll = Runnable { checkStatus() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val page = WebView(this)
        // Setting a plain WebViewClient keeps page navigation inside this WebView.
        page.webViewClient = WebViewClient()
        page.settings.javaScriptEnabled = true
        setContentView(page)
        page.loadUrl(intent.getStringExtra(EXTRA_KEY_URL) ?: "")
    }

    override fun onResume() {
        super.onResume()
        // The first check comes 3000 ms after each resume, not immediately.
        handler.postDelayed(poll, POLL_INTERVAL_MS)
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(poll)
        webService.cancelAll(REQUEST_TAG)
    }

    private fun checkStatus() {
        webService.getPayzeeStatus(REQUEST_TAG, object : AuthRequestResponseListener(mainApplication) {
            override fun onResponse(response: String) {
                // A missing status falls to the else branch and polls again. On paid, the top-up
                // extra is true only where the wallet is enabled and a top-up was under way, and
                // the coins-only extra is passed on from this screen's own intent.
                when (JSONObject(response).optString("status")) {
                    "paid" -> finishWith(Intent(this@PayzeeActivity, StartMachinesActivity::class.java)
                            .putExtra(StartMachinesActivity.EXTRA_KEY_TOP_UP_SUCCESS, mainApplication.walletEnabled && mainApplication.isWalletTopUp)
                            .putExtra(StartMachinesActivity.EXTRA_KEY_COINS_ONLY, intent.getBooleanExtra(StartMachinesActivity.EXTRA_KEY_COINS_ONLY, false)))
                    "failed" -> finishWith(Intent(this@PayzeeActivity, ErrorApiActivity::class.java).apply {
                        addExtras(mapOf(ErrorApiActivity.EXTRA_KEY_PAYMENT_ERROR to true))
                    })
                    else -> handler.postDelayed(poll, POLL_INTERVAL_MS)
                }
            }

            override fun onRestartRequest() = checkStatus()
        })
    }

    /**
     * Finishing removes the payment page, so back does not return to it.
     */
    private fun finishWith(next: Intent) {
        startActivity(next)
        finish()
    }

    companion object {
        const val EXTRA_KEY_URL = "url"
        private const val REQUEST_TAG = "payzee_status"
        private const val POLL_INTERVAL_MS = 3000L
    }
}
