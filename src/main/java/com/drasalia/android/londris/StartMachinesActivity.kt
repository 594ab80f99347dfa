/*
 * Drawer screen shown after a payment. It inflates its own layout straight into fragment_container
 * instead of using a fragment, and it resets the wallet top-up flag. The text depends on the two
 * extras, and the start button asks the web service to start the machines, showing a progress
 * panel until the reply arrives. A coins-only purchase hides the button, since there is nothing to
 * start.
 */
package com.drasalia.android.londris

import android.os.Bundle
import android.view.View
import com.drasalia.android.londris.databinding.FragmentStartMachinesBinding
import com.drasalia.android.londris.listeners.AuthRequestResponseListener
import com.drasalia.android.londris.parsers.ResponseParser

/** After payment: the start button starts the paid machines and the result is shown; coins bought alone only say so. */
class StartMachinesActivity : BaseDrawerActivity() {

    private lateinit var binding: FragmentStartMachinesBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With attachToRoot true, the layout is added directly into the container.
        binding = FragmentStartMachinesBinding.inflate(layoutInflater, findViewById(R.id.fragment_container), true)
        val toppedUp = intent.getBooleanExtra(EXTRA_KEY_TOP_UP_SUCCESS, false)
        // Reset right after the extra is read, so a later payment counts as a top-up only if the
        // flag is set again.
        mainApplication.isWalletTopUp = false
        binding.text.text = if (toppedUp) getString(R.string.wallet_topped_up) + "\n" + getString(R.string.machines_ready)
                else getString(R.string.machines_ready)
        binding.buttonStart.setOnClickListener { startMachines() }
        // Overrides the text set above: a coins-only purchase shows just the top-up line, whatever
        // the top-up extra says.
        if (intent.getBooleanExtra(EXTRA_KEY_COINS_ONLY, false)) {
            // Wash coins bought on their own: nothing waits to be started.
            binding.text.text = getString(R.string.wallet_topped_up)
            binding.buttonStart.visibility = View.GONE
        }
    }

    private fun startMachines() {
        binding.progressPanel.root.visibility = View.VISIBLE
        webService.startMachines(object : AuthRequestResponseListener(mainApplication) {
            override fun onResponse(response: String) {
                // The panel is hidden on every reply, whether or not it succeeded.
                binding.progressPanel.root.visibility = View.GONE
                if (ResponseParser.parseSuccess(response)) {
                    binding.text.text = getString(R.string.machines_started)
                    binding.buttonStart.visibility = View.GONE
                } else {
                    // On failure the button stays, so the user can press it again.
                    binding.text.text = ResponseParser.parseErrors(response)
                }
            }

            override fun onErrorResponse(error: com.android.volley.VolleyError?) {
                binding.progressPanel.root.visibility = View.GONE
                super.onErrorResponse(error)
            }

            // Repeats the request, which shows the panel again.
            override fun onRestartRequest() = startMachines()
        })
    }

    companion object {
        const val EXTRA_KEY_TOP_UP_SUCCESS = "top_up_success"
        const val EXTRA_KEY_COINS_ONLY = "coins_only"
    }
}
