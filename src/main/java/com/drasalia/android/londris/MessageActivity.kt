/*
 * Base for single-message screens: onCreate shows the text from the subclass's message(), and the
 * home button returns to HomeActivity with CLEAR_TOP and finishes this screen.
 */
package com.drasalia.android.londris

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/** A screen that says one thing (activity_message) and leads back home. */
abstract class MessageActivity : AppCompatActivity() {

    /**
     * Called once during onCreate; subclasses build the text from their intent extras.
     */
    abstract fun message(): String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
        findViewById<TextView>(R.id.message_text).text = message()
        findViewById<TextView>(R.id.button_home).setOnClickListener {
            startActivity(Intent(this, HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            finish()
        }
    }
}
