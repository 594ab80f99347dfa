package com.drasalia.android.londris

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.nio.file.Path
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.Backend

/** Runs the app under Robolectric against the stand-ins of stubs/, started for each test. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    lateinit var backend: Backend
    val app: MainApplication get() = MainApplication.getInstance()

    @Before
    fun startBackend() {
        backend = Backend.fromSeedFile(Path.of("stubs/seed.json"))
        backend.start(Backend.PORT)
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    /** Lets the main looper run the replies that come in, until the condition holds. */
    fun waitUntil(what: String = "condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** Lets the replies to what was sent come in and be handled. */
    fun settle() {
        repeat(15) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Signs the seed's user in by the token grant, as the sign-in screen does. */
    fun signIn() {
        app.sessionPreferences.accessToken = null
        var done = false
        com.drasalia.android.londris.webservice.WebService(app, app.sessionPreferences)
                .login("demo@example.com", "demo1234", object : com.drasalia.android.londris.listeners.ResponseListener<String> {
                    override fun onResponse(response: String) {
                        app.sessionPreferences.accessToken = org.json.JSONObject(response).getString("access_token")
                        app.sessionPreferences.refreshToken = org.json.JSONObject(response).getString("refresh_token")
                        done = true
                    }

                    override fun onErrorResponse(error: com.android.volley.VolleyError?) = throw AssertionError(error)
                })
        waitUntil("sign-in") { done }
    }

    /** Every text shown below view, in order. */
    fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val own = if (view is TextView && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        return own + if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()
    }
}
