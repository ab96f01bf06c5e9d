/*
 * Tests the institution settings screen (MainActivity6). A typed code is checked against the
 * server's getInst answer, where codes match regardless of case. enter() types a code and clicks
 * the button. The result arrives asynchronously, so the assertions wait through nextStarted or
 * waitForToast.
 */
package com.example.libsoft1

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class InstitutionTest : CatalogueFixture() {
    private fun enter(code: String) {
        val activity = Robolectric.buildActivity(MainActivity6::class.java).setup().get()
        activity.findViewById<EditText>(R.id.icodecheck).setText(code)
        activity.findViewById<Button>(R.id.icodebutton).performClick()
    }

    @Test
    fun aKnownCodeIsSavedAndOpensTheMenu() {
        // The lowercase abc is accepted. INSTSTR1 then holds the server's own spelling, ABC, and
        // CNAME holds the institution's name.
        enter("abc")
        assertEquals(MainActivity13::class.java.name, nextStarted().component!!.className)
        assertEquals("ABC", prefs("SharedPref4").getString("INSTSTR1", null))
        assertEquals("ABC College of Engineering", prefs("SharedPref4").getString("CNAME", null))
    }

    @Test
    fun anUnknownCodeIsRefused() {
        enter("qqq")
        waitForToast("Invalid code")
        assertNull(shadowOf(app).peekNextStartedActivity())
        // A refused code leaves SharedPref4 without INSTSTR1.
        assertFalse(prefs("SharedPref4").contains("INSTSTR1"))
    }

    @Test
    fun theLabelFollowsBchecker() {
        chooseInstitution("ABC", "ABC College of Engineering")
        // IC in SharedPrefsic holds the last typed code, which is put back into the field. The
        // label shows the saved name, and the title adds OPAC(Settings) to the code.
        prefs("SharedPrefsic").edit().putString("IC", "abc").commit()
        val saved = Robolectric.buildActivity(MainActivity6::class.java).setup().get()
        assertEquals("ABC College of Engineering", saved.findViewById<TextView>(R.id.textView2).text.toString())
        assertEquals("abc", saved.findViewById<EditText>(R.id.icodecheck).text.toString())
        assertEquals("ABC OPAC(Settings)", saved.supportActionBar!!.title)

        // With BCHECKER=choose, the label asks for an institution and the code field starts empty
        // even though IC is still saved.
        val intent = Intent(app, MainActivity6::class.java).putExtra("BCHECKER", "choose")
        val choose = Robolectric.buildActivity(MainActivity6::class.java, intent).setup().get()
        assertEquals("Choose your Institution:", choose.findViewById<TextView>(R.id.textView2).text.toString())
        assertEquals("", choose.findViewById<EditText>(R.id.icodecheck).text.toString())
    }
}
