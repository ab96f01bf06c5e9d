/*
 * Checks the simple search form (MainActivity). search() types a term and clicks search, and each
 * test then reads the Intent that was started. The first test saves a field, operator and sort
 * beforehand and expects them back in the extras. The second covers the length check and where a
 * missing or unknown institution leads.
 */
package com.example.libsoft1

import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class SimpleSearchTest : CatalogueFixture() {
    private fun search(text: String): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.entry1).setText(text)
        activity.findViewById<Button>(R.id.button1).performClick()
        return activity
    }

    @Test
    fun opensTheResultListWithTheRestoredFieldOperatorAndSort() {
        chooseInstitution("ABC", "ABC College of Engineering")
        // The field and operator (SharedPrefsAutob) and the sort (SharedPrefs2) are saved before
        // search() builds the form, which restores them.
        prefs("SharedPrefsAutob").edit().putString("AutoSTRB", "Author").putString("AutoSTR2B", "Begins").commit()
        prefs("SharedPrefs2").edit().putString("STR2", "Author").commit()
        search("seymour")
        val intent = nextStarted()
        assertEquals(MainActivity5::class.java.name, intent.component!!.className)
        assertEquals("simple", intent.getStringExtra("Democheck"))
        assertEquals("seymour", intent.getStringExtra("Demotextb"))
        assertEquals("Author", intent.getStringExtra("DemoAutob"))
        assertEquals("Begins", intent.getStringExtra("DemoAuto2b"))
        assertEquals("Author", intent.getStringExtra("Demoradiob"))
        // The typed term is also saved under STRET.
        assertEquals("seymour", prefs("SharedPrefset").getString("STRET", null))

        // A term containing # still opens the result list.
        search("C# programming")
        assertEquals(MainActivity5::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun refusesShortQueriesAndSendsUnknownInstitutionsToSettings() {
        // With no institution stored, even the too-short term da leads to settings with
        // BCHECKER=choose. So the institution is checked before the length.
        search("da")
        val noInstitution = nextStarted()
        assertEquals(MainActivity6::class.java.name, noInstitution.component!!.className)
        assertEquals("choose", noInstitution.getStringExtra("BCHECKER"))

        chooseInstitution("ABC", "ABC College of Engineering")
        search("da")
        assertEquals("Please give some more details of the book", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).peekNextStartedActivity())

        // An unknown code, QQQ, gets BCHECKER=choose2, not the choose used when no code is stored.
        chooseInstitution("QQQ", "Gone")
        search("data")
        val rejected = nextStarted()
        assertEquals(MainActivity6::class.java.name, rejected.component!!.className)
        assertEquals("choose2", rejected.getStringExtra("BCHECKER"))
    }
}
