/*
 * Gives each screen fragment lazy access to the app, its translations and one web service, and
 * routes backend calls through track. track counts each call as pending in StateTracker, which
 * shows the progress panel while the count is above zero, and lowers the count on reply or error.
 * A refused token restarts the call through track, so the restarted call is counted again.
 */
package com.drasalia.android.londris.fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.drasalia.android.londris.MainApplication
import com.android.volley.VolleyError
import com.drasalia.android.londris.R
import com.drasalia.android.londris.listeners.AuthRequestResponseListener
import com.drasalia.android.londris.util.Translations
import com.drasalia.android.londris.webservice.WebService

abstract class BaseFragment : Fragment() {

    val mainApplication: MainApplication
        get() = MainApplication.getInstance()

    val translations: Lazy<Translations> = lazy { mainApplication.translations }

    val stateTracker = StateTracker()

    /**
     * Built on first use from the application and its session preferences, so each fragment keeps
     * one instance.
     */
    val webService: WebService by lazy { WebService(mainApplication, mainApplication.sessionPreferences) }

    fun getWebService(fragment: BaseFragment): WebService = fragment.webService

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Calls started in onCreateView run before the fragment's view is set, so update found no
        // panel then; this brings the panel in line with the pending count.
        stateTracker.update()
    }

    /** Sends a call with the progress panel shown, and hands its reply to onReply. */
    fun track(request: (AuthRequestResponseListener) -> Unit, onReply: (String) -> Unit) {
        stateTracker.requestActivation()
        request(object : AuthRequestResponseListener(mainApplication) {
            override fun onResponse(response: String) {
                stateTracker.requestDeactivation()
                onReply(response)
            }

            override fun onErrorResponse(error: VolleyError?) {
                stateTracker.requestDeactivation()
                // The count drops before super, which may refresh the token and restart through
                // track, so a restarted call is counted once rather than twice.
                super.onErrorResponse(error)
            }

            override fun onRestartRequest() = track(request, onReply)
        })
    }

    /** Counts the requests still pending and shows the progress panel over the content while any is. */
    inner class StateTracker {
        var pending = 0
            private set

        fun requestActivation() {
            pending++
            update()
        }

        fun requestDeactivation() {
            pending--
            update()
        }

        internal fun update() {
            view?.findViewById<View>(R.id.progress_panel)?.visibility = if (pending > 0) View.VISIBLE else View.GONE
        }
    }
}
