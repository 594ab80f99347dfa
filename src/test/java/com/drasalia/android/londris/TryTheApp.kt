package com.drasalia.android.londris

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import java.io.File
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode

/**
 * Not one of the tests: the README's start command. Opens the launcher, signs in as the README's
 * user against the stand-ins, prints what the home screen shows and saves it as target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TryTheApp : AppTest() {

    @Test
    fun start() {
        val home = Robolectric.buildActivity(HomeActivity::class.java, nextStarted(signInAs("demo1234"))).setup().get()
        waitUntil("home") { home.findViewById<View>(R.id.book_washer).visibility == View.VISIBLE }
        settle()
        val screen = home.window.decorView
        println("Home screen: " + texts(screen).joinToString(" | "))
        val bitmap = Bitmap.createBitmap(screen.width.coerceAtLeast(1), screen.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/home.png")
    }
}
