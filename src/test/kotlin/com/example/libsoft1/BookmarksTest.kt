/*
 * Checks the bookmarks screen (MainActivity10), which reads the BTitle string from
 * 1SharedPrefsBookmark and lists one row per title!author| entry. bookmarks() saves the string
 * before building the screen, so every test starts from known entries. The tests cover opening a
 * bookmark, deleting a selected one through the confirm dialog, clearing them all, and the empty
 * case.
 */
package com.example.libsoft1

import android.content.DialogInterface
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class BookmarksTest : CatalogueFixture() {
    private fun bookmarks(saved: String): MainActivity10 {
        prefs("1SharedPrefsBookmark").edit().putString("BTitle", saved).commit()
        val activity = Robolectric.buildActivity(MainActivity10::class.java).setup().get()
        waitUntil { true }
        return activity
    }

    @Test
    fun listsTheBookmarksAndOpensOne() {
        val list = bookmarks("T1!A1|T2!A2|").findViewById<ListView>(R.id.lvbm)
        val rows = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
        assertEquals(listOf("T1", "T2"), rows.map { it.findViewById<TextView>(R.id.title).text.toString() })
        assertEquals(listOf("A1", "A2"), rows.map { it.findViewById<TextView>(R.id.sdescription).text.toString() })
        // Clicking row 1 sends that row's title and author as the details extras, with bookmark as
        // the origin.
        list.performItemClick(rows[1], 1, 1)
        val details = nextStarted()
        assertEquals(MainActivity2::class.java.name, details.component!!.className)
        assertEquals("T2", details.getStringExtra("TITLEDATA"))
        assertEquals("A2", details.getStringExtra("AUTHORDATA"))
        assertEquals("bookmark", details.getStringExtra("DEMOCHECKER2"))
    }

    @Test
    fun deletesTheSelectedBookmarkOrAll() {
        val activity = bookmarks("T1!A1|T2!A2|")
        val list = activity.findViewById<ListView>(R.id.lvbm)
        // A long press puts the screen in selection mode, titled Selected, and the delete icon
        // acts on that selection.
        list.onItemLongClickListener!!.onItemLongClick(list, list.adapter.getView(0, null, list), 0, 0)
        assertEquals("Selected", activity.supportActionBar!!.title)
        shadowOf(activity).clickMenuItem(R.id.dicon)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Deleting the first entry leaves T2!A2|. The test waits for the save, and the screen then
        // restarts itself.
        waitUntil { prefs("1SharedPrefsBookmark").getString("BTitle", null) == "T2!A2|" }
        assertEquals(MainActivity10::class.java.name, nextStarted().component!!.className)

        // Clear stores an empty string instead of removing the key. An empty string then gives a
        // toast and leaves the list with no adapter.
        shadowOf(activity).clickMenuItem(R.id.clear)
        assertEquals("", prefs("1SharedPrefsBookmark").getString("BTitle", null))
        val empty = bookmarks("")
        assertEquals("There is no bookmarks", ShadowToast.getTextOfLatestToast())
        assertNull(empty.findViewById<ListView>(R.id.lvbm).adapter)
    }
}
