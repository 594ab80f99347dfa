/*
 * Launcher screen. With a stored access token it goes straight to HomeActivity and finishes;
 * otherwise it shows the email and password form. The login button sends the credentials,
 * LoginListener stores both tokens and then requests the profile, and ProfileListener saves the
 * default location and wallet balance before opening home. A profile error still opens home, so
 * only a failed login keeps the user on this screen.
 */
package com.drasalia.android.londris

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.VolleyError
import com.drasalia.android.londris.databinding.InputValidatableBinding
import com.drasalia.android.londris.listeners.AuthRequestResponseListener
import com.drasalia.android.londris.listeners.ResponseListener
import com.drasalia.android.londris.parsers.ResponseParser
import com.drasalia.android.londris.views.Button
import com.drasalia.android.londris.webservice.WebService

/** The launcher: sign-in, or straight home where a token is stored. */
class LoginActivity : AppCompatActivity() {

    private val mainApplication: MainApplication
        get() = MainApplication.getInstance()
    private val webService by lazy { WebService(this, mainApplication.sessionPreferences) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returns before setContentView, so no layout is built when a session already exists.
        if (mainApplication.sessionPreferences.accessToken != null) {
            openHome()
            return
        }
        setContentView(R.layout.activity_login)
        val email = InputValidatableBinding.bind(findViewById(R.id.input_email))
        val password = InputValidatableBinding.bind(findViewById(R.id.input_password))
        email.inputField.setHint(R.string.hint_email)
        email.inputField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        password.inputField.setHint(R.string.hint_password)
        password.inputField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        findViewById<Button>(R.id.button_login).setOnClickListener {
            // Clears the previous error before each attempt; the email is trimmed, but the
            // password is sent exactly as typed.
            password.errorMessage.text = ""
            webService.login(email.inputField.text.toString().trim(), password.inputField.text.toString(), LoginListener(password))
        }
    }

    /**
     * finish() takes the login off the back stack, so back from home does not return here.
     */
    private fun openHome() {
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    inner class LoginListener(private val password: InputValidatableBinding) : ResponseListener<String> {
        override fun onResponse(response: String) {
            val session = mainApplication.sessionPreferences
            // Both tokens are stored before the profile request goes out through the web service
            // built on these same session preferences.
            session.accessToken = ResponseParser.parseToken(response, "access_token")
            session.refreshToken = ResponseParser.parseToken(response, "refresh_token")
            webService.getProfileData(ProfileListener())
        }

        override fun onErrorResponse(error: VolleyError?) {
            // Shows the server's message under the password field, and the tokens stay unset.
            password.errorMessage.text = ResponseParser.parseErrorMessage(error)
        }
    }

    /** Keeps the user's default location and wallet balance, then opens the home screen. */
    inner class ProfileListener : AuthRequestResponseListener(mainApplication) {
        override fun onResponse(response: String) {
            val user = ResponseParser.parseUser(response)
            // A null, zero or negative location id leaves the stored default location as it was.
            user.locationId?.takeIf { it > 0 }?.let { mainApplication.userPreferences.defaultLocationId = it }
            mainApplication.userPreferences.walletBalance = user.walletBalance
            openHome()
        }

        /**
         * Home opens even when the profile call fails, after the parent's error handling has run.
         */
        override fun onErrorResponse(error: VolleyError?) {
            super.onErrorResponse(error)
            openHome()
        }

        /**
         * Retries with this same listener, so a successful retry still stores the profile and
         * opens home.
         */
        override fun onRestartRequest() {
            webService.getProfileData(this)
        }
    }
}
