/*
 * Checks MyListAdapter4 on its own, with a plain Activity and no server. Its three lists are
 * parallel, so position 1 takes the second title, the second description and the second drawable
 * id.
 */
package com.example.libsoft1

import android.app.Activity
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IconListTest {
    @Test
    fun aRowShowsItsIconTitleAndDescription() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = MyListAdapter4(activity, arrayListOf("Bookmarks", "Settings"), arrayListOf("Saved books", "Institution"),
            arrayListOf(R.drawable.ic_my_cstar, R.drawable.ic_my_star2))
        val row = adapter.getView(1, null, ListView(activity))
        assertEquals("Settings", row.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Institution", row.findViewById<TextView>(R.id.description).text.toString())
        // The shadow records which resource id the ImageView's drawable was created from. This
        // lets the test compare ids instead of images.
        assertEquals(R.drawable.ic_my_star2, shadowOf(row.findViewById<ImageView>(R.id.icon).drawable).createdFromResId)
    }
}
