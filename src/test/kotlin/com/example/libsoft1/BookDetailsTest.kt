/*
 * Exercises the book details screen (MainActivity2) against the server's getDetails answer. The
 * screen is opened with title, author and origin extras. details() stores an institution and
 * builds the screen. The tests then wait for copy blocks or toasts, because the fetch completes
 * off the test thread. Checks cover how each copy is shown, copying by long press and by menu, the
 * bookmark star with its limit of thirty, and where an unknown book and the back button lead.
 */
package com.example.libsoft1

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class BookDetailsTest : CatalogueFixture() {
    /**
     * DEMOCHECKER2 names the screen the details were reached from. The back-button test shows that
     * it decides where Back goes.
     */
    private fun details(title: String, author: String, from: String): MainActivity2 {
        chooseInstitution("ABC", "ABC College of Engineering")
        val intent = Intent(app, MainActivity2::class.java).putExtra("TITLEDATA", title)
            .putExtra("AUTHORDATA", author).putExtra("DEMOCHECKER2", from)
        return Robolectric.buildActivity(MainActivity2::class.java, intent).setup().get()
    }

    /**
     * Reads the first item of the primary clip. The !! fails the test when nothing was copied.
     */
    private fun clipboard() = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    @Test
    fun showsEachCopyWithItsStatusAndCopiesThem() {
        val activity = details("Data Structures", "Seymour Lipschutz", "simple")
        val blocks = activity.findViewById<LinearLayout>(R.id.linearmain)
        // There is one LinearLayout child per copy, because getDetails returns one record per copy
        // of the title and author. Here there are three.
        waitUntil { blocks.childCount == 3 }
        waitForToast("3 copies found")
        val text = { block: Int, id: Int -> blocks.getChildAt(block).findViewById<TextView>(id) }
        assertEquals(listOf("Acc_No:  1001", "Acc_No:  1002", "Acc_No:  1003"), (0..2).map { text(it, R.id.acc_no_title).text.toString() })
        assertEquals(listOf("Status:  Available", "Status:  Issued", "Status:  Reference"), (0..2).map { text(it, R.id.Statlib_title).text.toString() })
        // The server's EDITION value is "2nd ed [Available]", but the label shows "Edition:  2nd
        // ed " with the bracketed status cut off and a trailing space. The status has its own
        // label instead.
        assertEquals(listOf("Edition:  2nd ed ", "Edition:  3rd ed "), listOf(0, 2).map { text(it, R.id.Edition_title).text.toString() })
        assertEquals("Imprint:  McGraw Hill, New Delhi", text(0, R.id.Imprint_title).text.toString())

        // A long press copies the bare value without its label: "Acc_No:  1003" gives 1003.
        text(0, R.id.title_title).performLongClick()
        assertEquals("Data Structures", clipboard())
        text(0, R.id.Year_title).performLongClick()
        assertEquals("2014", clipboard())
        text(2, R.id.acc_no_title).performLongClick()
        assertEquals("1003", clipboard())

        // The copy menu item joins all copies into one text. Each copy has eight labelled lines
        // and ends with a blank line, and Edition keeps the server's bracketed status.
        shadowOf(activity).clickMenuItem(R.id.copy)
        val copies = listOf(Triple(1001, "2014", "2nd ed [Available]"), Triple(1002, "2014", "2nd ed [Issued]"), Triple(1003, "2019", "3rd ed [Reference]"))
        assertEquals(copies.joinToString("") { (acc, year, edition) ->
            "Acc_No: $acc\nCall_No: 005.73 LIP\nTitle: Data Structures\nAuthor: Seymour Lipschutz\nSubject: Computer science\n" +
                "Imprint: McGraw Hill, New Delhi\nYear: $year\nEdition: $edition\n\n"
        }, clipboard())
    }

    @Test
    fun theStarAddsThenRemovesTheBookmarkUpToThirty() {
        val activity = details("Data Structures", "Seymour Lipschutz", "simple")
        waitUntil { activity.findViewById<LinearLayout>(R.id.linearmain).childCount == 3 }
        val bookmarks = prefs("1SharedPrefsBookmark")
        // Bookmarks are one string of title!author| entries. The star appends this book's entry at
        // the end, and a second tap removes just that entry.
        bookmarks.edit().putString("BTitle", "T1!A1|").commit()
        shadowOf(activity).clickMenuItem(R.id.star)
        assertEquals("T1!A1|Data Structures!Seymour Lipschutz|", bookmarks.getString("BTitle", null))
        waitForToast("This Book is Added to bookmarks")
        shadowOf(activity).clickMenuItem(R.id.star)
        assertEquals("T1!A1|", bookmarks.getString("BTitle", null))

        // This builds thirty entries, T1!A1| to T30!A30|. At that count the star leaves the string
        // unchanged and opens the bookmarks screen instead.
        val thirty = (1..30).joinToString("") { "T$it!A$it|" }
        bookmarks.edit().putString("BTitle", thirty).commit()
        shadowOf(activity).clickMenuItem(R.id.star)
        assertEquals(thirty, bookmarks.getString("BTitle", null))
        assertEquals(MainActivity10::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun anUnknownBookGoesToSimpleSearchAndBackFollowsTheOrigin() {
        // No copy has this title, so getDetails answers with an empty bookdb list. The screen then
        // shows a toast and opens simple search.
        val unknown = details("No Such Book", "Nobody", "bookmark")
        waitForToast("There is some problem with the book")
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
        // Back follows the DEMOCHECKER2 origin: bookmark leads to MainActivity10 and advanced
        // leads to MainActivity5.
        unknown.onBackPressed()
        assertEquals(MainActivity10::class.java.name, nextStarted().component!!.className)
        details("No Such Book", "Nobody", "advanced").onBackPressed()
        assertEquals(MainActivity5::class.java.name, nextStarted().component!!.className)
    }
}
