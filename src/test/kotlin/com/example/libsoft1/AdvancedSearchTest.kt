/*
 * Drives the advanced search form (MainActivity4) under Robolectric and checks what it hands to
 * the result list, what it restores from saved preferences, and how it treats short input. Each
 * test builds the form with form(), fills or presets fields, clicks a button and reads the next
 * started Intent through CatalogueFixture.nextStarted(). The tests that expect a link call
 * chooseInstitution first, and the expected link carries that code lowercased: ABC becomes
 * icode=abc.
 */
package com.example.libsoft1

import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class AdvancedSearchTest : CatalogueFixture() {
    /**
     * setup() runs create, start and resume, so the form has already read its saved state when a
     * test gets it. Each call builds a new instance, which is how the reset test sees the state
     * after Reset.
     */
    private fun form() = Robolectric.buildActivity(MainActivity4::class.java).setup().get()

    /** The form as shown: field, operator, first term, join, field, operator, second term. */
    private fun MainActivity4.shown() = listOf(R.id.autoCompleteTextView, R.id.autoCompleteTextView2, R.id.editText2,
        R.id.autoCompleteTextView3, R.id.autoCompleteTextView4, R.id.autoCompleteTextView5, R.id.editText3)
        .map { findViewById<EditText>(it).text.toString() }

    @Test
    fun opensTheResultListWithTheAdvancedLink() {
        chooseInstitution("ABC", "ABC College of Engineering")
        val activity = form()
        activity.findViewById<EditText>(R.id.editText2).setText("data structures")
        activity.findViewById<EditText>(R.id.editText3).setText("seymour")
        // Only the two terms and the join are typed. The other fields keep the defaults that the
        // reset test also expects: All and Contains for the first term, Author and Contains for
        // the second.
        activity.findViewById<AutoCompleteTextView>(R.id.autoCompleteTextView3).setText("AND NOT")
        activity.findViewById<Button>(R.id.button4).performClick()
        val intent = nextStarted()
        assertEquals(MainActivity5::class.java.name, intent.component!!.className)
        assertEquals("advanced", intent.getStringExtra("Democheck"))
        // DemoData carries the second term and DemoData2 the first, which is the reverse of the
        // form's order.
        assertEquals("seymour", intent.getStringExtra("DemoData"))
        assertEquals("data structures", intent.getStringExtra("DemoData2"))
        assertEquals("All", intent.getStringExtra("DemoData3"))
        assertEquals("Author", intent.getStringExtra("DemoData4"))
        // The join goes into bo as typed, spaces and all, while the space in the first term
        // becomes +. No sort is chosen here, so the link ends with sort=Call_No.
        assertEquals(opacUrl() + "/an/getad.php?f1=All&o1=Contains&search1=data+structures&bo=AND NOT" +
            "&f2=Author&o2=Contains&search2=seymour&sort=Call_No&icode=abc", intent.getStringExtra("DemoLink"))
    }

    @Test
    fun restoresTheFormAndResetClearsIt() {
        // Every key is saved before the activity exists. STR1 is the sort button's label, AUTOSTR1
        // to AUTOSTR5 are the five drop-downs in shown() order, EDITSTR1 is the second term and
        // EDITSTR2 the first.
        prefs("SharedPrefs").edit().putString("STR1", "Author").putString("AUTOSTR1", "Title")
            .putString("AUTOSTR2", "Begins").putString("AUTOSTR3", "OR").putString("AUTOSTR4", "Year")
            .putString("AUTOSTR5", "Less than").putString("EDITSTR1", "2000").putString("EDITSTR2", "data").commit()
        val activity = form()
        assertEquals(listOf("Title", "Begins", "data", "OR", "Year", "Less than", "2000"), activity.shown())
        val sort = activity.findViewById<RadioGroup>(R.id.radiogroup1)
        assertEquals("Author", activity.findViewById<RadioButton>(sort.checkedRadioButtonId).text)
        // The join list's third entry, at index 2, is AND NOT. The row view is built against a
        // throwaway FrameLayout parent.
        val joins = activity.findViewById<AutoCompleteTextView>(R.id.autoCompleteTextView3).adapter
        assertEquals("AND NOT", (joins.getView(2, null, FrameLayout(activity)) as TextView).text.toString())

        // Reset (button4b) is expected to reopen the form itself and to store empty strings
        // instead of removing the keys. The fresh form() then shows the defaults.
        activity.findViewById<Button>(R.id.button4b).performClick()
        assertEquals(MainActivity4::class.java.name, nextStarted().component!!.className)
        assertEquals("", prefs("SharedPrefs").getString("EDITSTR2", null))
        assertEquals(listOf("All", "Contains", "", "AND", "Author", "Contains", ""), form().shown())
    }

    @Test
    fun refusesShortTermsAndGoesBackToSimpleSearch() {
        chooseInstitution("ABC", "ABC College of Engineering")
        val activity = form()
        // Terms of two characters and one character are refused with a toast, and no screen opens.
        activity.findViewById<EditText>(R.id.editText2).setText("da")
        activity.findViewById<EditText>(R.id.editText3).setText("x")
        activity.findViewById<Button>(R.id.button4).performClick()
        assertEquals("Please give some more details of the book", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).peekNextStartedActivity())

        // button4c leads back to the simple search screen.
        activity.findViewById<Button>(R.id.button4c).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
    }
}
