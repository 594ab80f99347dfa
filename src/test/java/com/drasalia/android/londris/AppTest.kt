package com.drasalia.android.londris

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drasalia.android.londris.listeners.AuthRequestResponseListener
import com.drasalia.android.londris.models.OrderType
import com.drasalia.android.londris.webservice.WebService
import java.nio.file.Path
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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

    /** Signs in on the launcher with the seed's user and that password. */
    fun signInAs(password: String): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.input_email).findViewById<EditText>(R.id.input_field).setText("demo@example.com")
        login.findViewById<View>(R.id.input_password).findViewById<EditText>(R.id.input_field).setText(password)
        login.findViewById<View>(R.id.button_login).performClick()
        return login
    }

    /** Signs the seed's user in by the token grant, as the sign-in screen does. */
    fun signIn() {
        app.sessionPreferences.accessToken = null
        var done = false
        WebService(app, app.sessionPreferences)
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

    /** Signs in at a location, with its wallet setting, as the home screen leaves it. */
    fun atLocation(id: Long, wallet: Boolean = false) {
        signIn()
        app.sessionPreferences.locationID = id
        app.sessionPreferences.locationName = "Location $id"
        app.walletEnabled = wallet
        // As the sign-in screen leaves it, from the profile.
        app.userPreferences.walletBalance = "20.00"
        var started = false
        WebService(app, app.sessionPreferences)
                .postNewSession(object : AuthRequestResponseListener(app) {
                    override fun onResponse(response: String) {
                        app.sessionPreferences.sessionID = org.json.JSONObject(response).getString("sessionId")
                        started = true
                    }

                    override fun onRestartRequest() = Unit
                })
        waitUntil("session") { started }
    }

    fun order(type: OrderType): OrderActivity {
        val intent = Intent(app, OrderActivity::class.java).putExtra(HomeActivity.EXTRAS_KEY_ORDER_TYPE, type)
        return Robolectric.buildActivity(OrderActivity::class.java, intent).setup().get()
    }

    fun clickItem(activity: Activity, listId: Int, position: Int) {
        val list = { activity.findViewById<AdapterView<*>?>(listId) }
        waitUntil("items of ${activity.resources.getResourceEntryName(listId)}") { (list()?.adapter?.count ?: 0) > position }
        list()!!.performItemClick(null, position, 0)
    }

    fun cartRows(activity: Activity): Int {
        val rows = activity.findViewById<RecyclerView?>(R.id.cart_items)
        return rows?.adapter?.itemCount ?: -1
    }

    /** Picks the first machine and its first program, up to a checkout with that one row. */
    fun machineAndProgram(order: OrderActivity) {
        clickItem(order, R.id.items, 0)
        order.findViewById<View>(R.id.button_next).performClick()
        clickItem(order, R.id.list_programs, 0)
        waitUntil("cart") { cartRows(order) == 1 }
    }

    /** The screen that activity opened as it closed. */
    fun nextStarted(activity: Activity): Intent {
        waitUntil("${activity.javaClass.simpleName} to close") { activity.isFinishing }
        return shadowOf(activity).nextStartedActivity
    }

    /** Plays the card provider: pays the page's payment, lets the page's poll see it, and gives the next screen. */
    fun payOnThePage(page: PayzeeActivity): Intent {
        backend.payments[app.sessionPreferences.paymentId]!!.status = "paid"
        waitUntil("paid") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); page.isFinishing }
        return shadowOf(page).nextStartedActivity
    }

    /** Every text shown below view, in order. */
    fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val own = if (view is TextView && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        return own + if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()
    }
}
