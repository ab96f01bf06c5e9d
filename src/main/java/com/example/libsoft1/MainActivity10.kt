/*
 * Shows the user's saved bookmarks as a list and lets them open, delete or clear them. Bookmarks
 * live as one string under "BTitle" in "1SharedPrefsBookmark", which onCreate splits into parallel
 * title and author lists for MyListAdapter2. A tap opens MainActivity2 with the chosen pair. A
 * long-press records the pair in sdtitle and sdauthor and shows the delete item, which
 * confirmDeleteBookmark then uses. After every change the screen relaunches itself to rebuild the
 * list from storage.
 */
package com.example.libsoft1

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

class MainActivity10 : AppCompatActivity() {

    /**
     * List that holds the bookmark rows; its click and long-click listeners drive opening and
     * deletion.
     */
    private lateinit var bookmarkListView: ListView
    /**
     * Touch on this view relaunches the screen, which discards any long-press selection and the
     * "Selected" title.
     */
    private lateinit var bookmarkLinearList: ListView
    /**
     * Set only by a long-press; confirmDeleteBookmark reads it, so a delete must follow a
     * long-press.
     */
    private lateinit var sdtitle: String
    private lateinit var sdauthor: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Forces light mode for this screen whatever the system setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        setContentView(R.layout.activity_main10)

        val sharedPreferences = getSharedPreferences("SharedPref4", Context.MODE_PRIVATE)
        // The stored name prefixes the action bar title, falling back to "LIBSOFT" when none is
        // saved.
        val savedstr = sharedPreferences.getString("INSTSTR1", "LIBSOFT")
        supportActionBar?.title = "$savedstr OPAC(Bookmarks)"


        bookmarkListView = findViewById(R.id.lvbm)
        bookmarkLinearList = findViewById(R.id.linearbm2)
        // Returning true on ACTION_UP consumes the release; other actions return false and pass
        // through.
        bookmarkLinearList.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    startActivity(Intent(this, MainActivity10::class.java).apply {
                        overridePendingTransition(0, 0)
                        flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                    })

                    true
                }
                else -> false
            }
        }
        // Bookmarks are stored as "title!author|" entries
        val bookmarks = getSharedPreferences("1SharedPrefsBookmark", Context.MODE_PRIVATE).getString("BTitle", "")
        val titleList = ArrayList<Any>()
        val authorList = ArrayList<Any>()

        // Splitting "A!B|C!D|" gives "A!B", "C!D" and a trailing "", which is skipped, so titles
        // are [A, C] and authors [B, D] at matching indexes.
        for (si in bookmarks.toString().split("|")) {
            if (si != "") {
                val titleAndAuthor = si.split("!")
                println(titleAndAuthor)
                titleList.add(titleAndAuthor[0])
                authorList.add(titleAndAuthor[1])
            }

        }
        val adapter = MyListAdapter2(this, titleList, authorList)

        // With nothing stored, only a toast appears and no adapter or click listener is set.
        if (bookmarks == "") {
            Toast.makeText(applicationContext, "There is no bookmarks", Toast.LENGTH_SHORT).show()
        } else {
            bookmarkListView.adapter = adapter
            bookmarkListView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                val selec2 = parent.getItemAtPosition(position) ?: throw NullPointerException()
                val selecauthor2 = view.findViewById<TextView>(R.id.sdescription)
                val intent1 = Intent(this, MainActivity2::class.java)
                intent1.putExtra("TITLEDATA", selec2.toString())
                intent1.putExtra("AUTHORDATA", selecauthor2.text.toString())
                // Tells MainActivity2 the request came from the bookmark list.
                intent1.putExtra("DEMOCHECKER2", "bookmark")
                startActivity(intent1)
            }

        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.toolbarmenu3,menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {

        // Set here so the listener can reach the menu and reveal dicon; it is replaced each time
        // the menu is prepared. Returning true consumes the long-press, so the tap listener does
        // not also fire.
        bookmarkListView.onItemLongClickListener = AdapterView.OnItemLongClickListener { parent, view, position, id ->
            supportActionBar?.title = "Selected"
            val selec2 = parent.getItemAtPosition(position) ?: throw NullPointerException()
            val selecauthor2 = view.findViewById<TextView>(R.id.sdescription)

            sdtitle = selec2.toString()
            sdauthor = selecauthor2.text.toString()
            if (menu != null) menu.findItem(R.id.dicon).isVisible = true
            true
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            // Either action still falls through to the superclass call below.
            R.id.clear -> clearBookmarks()
            R.id.dicon -> confirmDeleteBookmark()
        }

        return super.onOptionsItemSelected(item)
    }

    private fun clearBookmarks(){
        val spbm = this.getSharedPreferences("1SharedPrefsBookmark",Context.MODE_PRIVATE)
        val editorbm = spbm.edit()
        editorbm.putString("BTitle","")
        // BAuthor is blanked too, though this screen reads only BTitle.
        editorbm.putString("BAuthor","")
        editorbm.apply()
        startActivity(Intent(this, MainActivity10::class.java).apply {
            overridePendingTransition(0, 0)
            flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        })
    }

    private fun confirmDeleteBookmark() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Are you sure")

        // A title of 21 characters or fewer is shown whole; a 25-character title shows its first
        // 20 characters plus "...".
        if (sdtitle.length <= 21) {
            builder.setMessage("Do you want to delete this bookmark ${sdtitle.subSequence(0, sdtitle.length)}")
        } else {
            builder.setMessage("Do you want to delete this bookmark ${sdtitle.subSequence(0, 20)}...")
        }

        builder.setPositiveButton("yes") { _, _ ->
            val spbm10 = this.getSharedPreferences("1SharedPrefsBookmark",Context.MODE_PRIVATE)
            val editorbm10 = spbm10.edit()
            val bookmarks = spbm10.getString("BTitle", "")
            // Removes every exact "title!author|" entry, so duplicate bookmarks of the same pair
            // all go at once.
            editorbm10.putString("BTitle", bookmarks?.replace(bookmarkEntry("${sdtitle}!${sdauthor}|"), ""))
            editorbm10.apply()
            // Relaunching rebuilds the list from the edited string.
            startActivity(Intent(this, MainActivity10::class.java).apply {
                overridePendingTransition(0, 0)
                flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            })

        }
        // "No" does nothing beyond closing the dialog.
        builder.setNegativeButton("No") { _, _ ->

        }
        builder.show()
    }

    override fun onBackPressed() {
        // MainActivity13 is started before the superclass finishes this screen.
        val intent = Intent(this, MainActivity13::class.java)
        startActivity(intent)
        super.onBackPressed()
    }
}
