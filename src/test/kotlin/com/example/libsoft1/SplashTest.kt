/*
 * Checks the splash screen (MainActivity3). It shows the saved institution name, and after a delay
 * on the main looper it finishes and opens settings on the first run and the menu on later runs.
 */
package com.example.libsoft1

import android.widget.TextView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SplashTest : CatalogueFixture() {
    @Test
    fun showsTheInstitutionThenOpensSettingsOnTheFirstRunAndTheMenuAfterwards() {
        chooseInstitution("ABC", "ABC College of Engineering")
        val first = Robolectric.buildActivity(MainActivity3::class.java).setup().get()
        assertEquals("ABC College of Engineering", first.findViewById<TextView>(R.id.textView5).text.toString())
        // 2900 ms opens nothing and 100 ms more opens settings, which pins the delay at 3000 ms of
        // looper time.
        shadowOf(first.mainLooper).idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(app).peekNextStartedActivity())
        shadowOf(first.mainLooper).idleFor(Duration.ofMillis(100))
        assertEquals(MainActivity6::class.java.name, nextStarted().component!!.className)
        assertTrue(first.isFinishing)

        // A second splash in the same test counts as a later run, so it opens MainActivity13 after
        // 3000 ms.
        Robolectric.buildActivity(MainActivity3::class.java).setup()
        shadowOf(first.mainLooper).idleFor(Duration.ofMillis(3000))
        assertEquals(MainActivity13::class.java.name, nextStarted().component!!.className)
    }
}
