/*
 * Checks under Robolectric that each view binding class found in the databinding source folder
 * inflates with the app theme and returns an instance of its own class.
 */
package com.drasalia.android.londris

import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import androidx.viewbinding.ViewBinding
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingsTest {

    @Test
    fun everyBindingInflatesItsLayout() {
        val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        val names = File("src/main/java/com/drasalia/android/londris/databinding").list()!!.map { it.removeSuffix(".java") }
        // Pins the file count, so adding or removing a binding source file requires changing 38.
        assertEquals(38, names.size)
        for (name in names) {
            val type = Class.forName("com.drasalia.android.londris.databinding.$name")
            // Calls the static inflate(LayoutInflater) by reflection; a layout that cannot inflate
            // throws here.
            val binding = type.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater) as ViewBinding
            assertEquals(name, type, binding.javaClass)
        }
    }
}
