/*
 * Checks the menu screen (MainActivity13): its heading, and the institution message it fetches and
 * caches in SharedPref7 under MSGSTR. It also checks that each of the four cards opens its screen,
 * and that the menu goes to settings when no institution is stored or the server does not know the
 * stored one.
 */
package com.example.libsoft1

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class MainMenuTest : CatalogueFixture() {
    /**
     * Builds a raw MotionEvent at 0,0. Each card below receives a DOWN followed by an UP.
     */
    private fun touch(card: View, action: Int) =
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))

    @Test
    fun cachesTheMessageAndEachCardOpensItsScreen() {
        chooseInstitution("ABC", "ABC College of Engineering")
        val first = Robolectric.buildActivity(MainActivity13::class.java).setup().get()
        assertEquals("ABC OPAC (Menu)", first.findViewById<TextView>(R.id.mm).text.toString())
        // The message arrives asynchronously. A second menu built afterwards shows the cached
        // MSGSTR text.
        waitUntil { prefs("SharedPref7").getString("MSGSTR", "") != "" }
        assertEquals("Library open 9 am to 5 pm, Monday to Saturday", prefs("SharedPref7").getString("MSGSTR", ""))

        val menu = Robolectric.buildActivity(MainActivity13::class.java).setup().get()
        assertEquals("Library open 9 am to 5 pm, Monday to Saturday", menu.findViewById<TextView>(R.id.message3).text.toString())
        val cards = mapOf(R.id.cbookmark to MainActivity10::class.java, R.id.csimp to MainActivity::class.java,
            R.id.cadvanced to MainActivity4::class.java, R.id.csettings to MainActivity6::class.java)
        for ((card, screen) in cards) {
            touch(menu.findViewById(card), MotionEvent.ACTION_DOWN)
            touch(menu.findViewById(card), MotionEvent.ACTION_UP)
            assertEquals(screen.name, nextStarted().component!!.className)
        }
    }

    @Test
    fun sendsMissingAndUnknownInstitutionsToSettings() {
        // With nothing in SharedPref4, the menu goes straight to settings.
        Robolectric.buildActivity(MainActivity13::class.java).setup()
        assertEquals(MainActivity6::class.java.name, nextStarted().component!!.className)

        // QQQ is not among the server's institutions, so getInst returns an empty list. The menu
        // then opens settings with BCHECKER=choose and shows a toast.
        chooseInstitution("QQQ", "Gone")
        Robolectric.buildActivity(MainActivity13::class.java).setup()
        val intent = nextStarted()
        assertEquals(MainActivity6::class.java.name, intent.component!!.className)
        assertEquals("choose", intent.getStringExtra("BCHECKER"))
        waitForToast("This Institution is not active in android")
    }
}
