/*
 * Looks up every copy of one book in a library OPAC, using the title and author passed in the
 * intent, shows each copy as a row, and lets the user bookmark the book or copy its details.
 * onCreate sets the action bar title from the string saved under INSTSTR1 and then calls
 * requestJSON, which sends one Volley GET to the details endpoint. Its listener first parses the
 * whole "bookdb" array into PlayerModel objects, then inflates one row per copy into linearm and
 * stores a plain-text block per copy in acc_list, which go8 later copies to the clipboard. The
 * star item and onPrepareOptionsMenu share a single bookmark string in shared preferences, and the
 * DEMOCHECKER2 extra decides where Back leads.
 */
package com.example.libsoft1

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import java.net.URLEncoder
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

class MainActivity2 : AppCompatActivity() {
    private lateinit var menu: Menu
    private val img_links = ArrayList<Any>()
    /**
     * Filled by get_bid from the "id1" preference; if that key was never saved it holds an empty
     * string.
     */
    private var sid2: String? = null
    /**
     * Container that gets one inflated row per copy; it is looked up inside requestJSON, not in
     * onCreate.
     */
    private var linearm: LinearLayout? = null
    /**
     * These row views are reassigned on each pass of the rendering loop, so after a response they
     * point only at the last copy's row.
     */
    private var txt_acc_no: TextView? = null
    private var txt_author: TextView? = null
    private var txt_imprint: TextView? = null
    private var txt_statuslib: TextView? = null
    private var txt_year: TextView? = null
    private var txt_title: TextView? = null
    private var txt_subject: TextView? = null
    private var txt_call_no: TextView? = null
    private var txt_edition: TextView? = null
    private var count1 = 0
    private var txt_copydetails: TextView? = null
    /**
     * Holds one text block per copy for go8. It starts as a single empty string and is cleared
     * when a response is parsed, so copying before that puts just a newline on the clipboard.
     */
    private val acc_list = arrayListOf("")

    /**
     * The menu is kept so onOptionsItemSelected can change the star icon later; a null menu leaves
     * the lateinit field unset.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (menu != null) {
            this.menu = menu
        }
        menuInflater.inflate(R.menu.toolbarmenu2, menu)
        return true
    }

    /**
     * Bookmarks live in one string under "BTitle", made by joining entries of the form
     * "title!author|". The star item removes the entry if it is present and otherwise appends it,
     * updating the icon both ways.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {


        if (item.itemId == R.id.star) {
            val title = intent.getStringExtra(TITLEDATA)
            val author = intent.getStringExtra(AUTHORDATA)
            val spbm = getSharedPreferences("1SharedPrefsBookmark", MODE_PRIVATE)
            val editorbm = spbm.edit()
            val bookmarks = spbm.getString("BTitle", "")
            // A missing extra becomes the word "null" in this key, because that is how Kotlin
            // concatenates a null String?. onPrepareOptionsMenu builds the key the same way, so
            // the two still agree.
            val entry = title + "!" + author + "|"
            if (bookmarkEntry(entry).containsMatchIn(bookmarks.toString())) {
                Toast.makeText(applicationContext, "Bookmark removed", Toast.LENGTH_SHORT).show()
                // The entry is removed by replacing its "title!author|" text with nothing where it
                // starts an entry, so every occurrence of it goes and longer titles stay.
                editorbm.putString("BTitle", bookmarks?.replace(bookmarkEntry(entry), ""))
                editorbm.apply()
                menu.findItem(R.id.star).setIcon(R.drawable.ic_my_star2)
            } else {
                // Counts the stored entries: "A!x|B!y|" splits into "A!x", "B!y" and a trailing
                // "", and removing "" leaves 2.
                val categoryList = ArrayList(bookmarks.toString().split("|"))
                categoryList.remove("")
                // When exactly 30 entries are stored, nothing is added; MainActivity10 is opened
                // and the icon stays unfilled.
                if (categoryList.size == 30) {
                    val intent = Intent(this, MainActivity10::class.java);
                    startActivity(intent)
                    Toast.makeText(
                        applicationContext,
                        "Bookmarks limit reached, please delete some bookmarks",
                        Toast.LENGTH_LONG
                    ).show()

                    menu.findItem(R.id.star).setIcon(R.drawable.ic_my_star2)
                } else {

                    // New entries go at the end, so the stored string keeps insertion order.
                    editorbm.putString("BTitle", "$bookmarks$entry")
                    editorbm.apply()
                    menu.findItem(R.id.star).setIcon(R.drawable.ic_my_cstar)
                    Toast.makeText(
                        applicationContext,
                        "This Book is Added to bookmarks",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            return true
        }
        // After go8 the code falls through to super, so the base class supplies the return value
        // for this item.
        if (item.itemId == R.id.copy) {
            go8()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs before the menu is shown. It rebuilds the same entry key and sets a filled or empty
     * star, so the icon matches the stored bookmarks even if they were changed on another screen.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val title = intent.getStringExtra(TITLEDATA)
        val author = intent.getStringExtra(AUTHORDATA)
        val bookmarks = getSharedPreferences("1SharedPrefsBookmark", MODE_PRIVATE).getString("BTitle", "")
        val entry = title + "!" + author + "|"
        if (bookmarkEntry(entry).containsMatchIn(bookmarks.toString())) {
            if (menu != null) {
                menu.findItem(R.id.star).setIcon(R.drawable.ic_my_cstar)
            }
        } else {
            if (menu != null) {
                menu.findItem(R.id.star).setIcon(R.drawable.ic_my_star2)
            }
        }
        return super.onPrepareOptionsMenu(menu)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main2)
        val spb =
            getSharedPreferences("SharedPref4", MODE_PRIVATE)
        // Defaults to "Name" when nothing is saved. The same value feeds the action bar title and,
        // lowercased, the icode query parameter.
        val savedstr = spb.getString("INSTSTR1", "Name").toString()
        val actionbar = supportActionBar
        actionbar?.title = "$savedstr OPAC(Book Details)"
        get_bid()

        // Jsoup does blocking network I/O, which Android does not allow on the main thread, hence
        // the separate thread. It only prints the first paragraph of the OPAC root page. A page
        // with no <p> makes the !! throw, and that, like any other failure, is caught and printed.
        val thread = Thread {
            try {
                val doc: Document = Jsoup.connect("${opacUrl()}/").get()
                val paragraphs = doc.select("p").first()
                val paragraphTxt = paragraphs!!.text()
                println(paragraphTxt)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        thread.start()

        requestJSON(savedstr)
    }

    private fun get_bid() {
        val sp = getSharedPreferences("1SharedPrefsBookmarkid", MODE_PRIVATE)
        sid2 = sp.getString("id1", "").toString()
    }

    /**
     * Builds the details URL, queues one GET, and renders the reply. Both the success and error
     * paths may start MainActivity.
     */
    private fun requestJSON(svstr: String) {
        linearm = findViewById(R.id.linearmain)
        val td = intent.getStringExtra(TITLEDATA)
        val td2 = intent.getStringExtra(AUTHORDATA)
        // Example: title "Data Mining" and author "Han J" give ?title=Data+Mining&author=Han+J,
        // since URLEncoder writes spaces as "+". Locale.ROOT keeps lowercasing independent of the
        // device locale.
        val URLstring = "${opacUrl()}/an/getDetails.php?title=" + URLEncoder.encode(
            td,
            "utf-8"
        ) + "&author=" + URLEncoder.encode(td2, "utf-8") + "&icode=" + svstr.lowercase(Locale.ROOT)
       // Volley delivers both listeners on the main thread by default, which is why they can touch
       // views and show toasts directly.
       val stringRequest = StringRequest(Request.Method.GET,
            URLstring,
            Response.Listener { response ->
                Log.d("strrrrr", ">>$response")
                try {
                    val obj = JSONObject(response)
                    val playersModelArrayList = ArrayList<PlayerModel>()
                    // getJSONArray throws JSONException if "bookdb" is absent; the catch below
                    // handles it.
                    val dataArray = obj.getJSONArray("bookdb")
                    // An empty array shows a toast and starts MainActivity, but execution
                    // continues: both loops run zero times and the "0 copies found" toast still
                    // appears. This activity is not finished.
                    if (dataArray.length() == 0) {
                        Toast.makeText(
                            baseContext,
                            "There is some problem with the book",
                            Toast.LENGTH_SHORT
                        ).show()
                        val intenthb = Intent(this, MainActivity::class.java)
                        startActivity(intenthb)
                    }
                    // All records are parsed before any view is built, so a missing key in any one
                    // record throws before a single row is added.
                    for (i in 0 until dataArray.length()) {
                        val playerModel = PlayerModel()
                        val dataobj = dataArray.getJSONObject(i)
                        playerModel.names = dataobj.getString("TITLE")
                        playerModel._acc_no = dataobj.getString("ACC_NO")
                        playerModel.author = dataobj.getString("AUTHOR")
                        playerModel.imprint = dataobj.getString("IMPRINT")
                        playerModel.year = dataobj.getString("YEAR")
                        playerModel.subject = dataobj.getString("SUBJECT")
                        playerModel.callNo = dataobj.getString("CALL_NO")
                        playerModel.edition = dataobj.getString("EDITION")
                        playersModelArrayList.add(playerModel)
                    }


                    var count1c = 0
                    // Drops the initial empty placeholder and any earlier result before the new
                    // blocks are added.
                    acc_list.clear()
                    for (j in 0 until playersModelArrayList.size) {
                        val inflator1 = layoutInflater.inflate(
                            R.layout.inflator_layout,
                            null
                        )
                        // Each block ends with "\n", and go8 adds another, so copies end up
                        // separated by a blank line on the clipboard.
                        val textd =
                            ("Acc_No: " + playersModelArrayList[j]._acc_no + "\nCall_No: " + playersModelArrayList[j].callNo + "\nTitle: " + playersModelArrayList[j].names + "\nAuthor: " + playersModelArrayList[j].author + "\nSubject: " + playersModelArrayList[j].subject + "\nImprint: " + playersModelArrayList[j].imprint + "\nYear: " + playersModelArrayList[j].year + "\nEdition: " + playersModelArrayList[j].edition + "\n"
                                    )
                        acc_list.add(textd)


                        count1c++
                        txt_acc_no = inflator1.findViewById(R.id.acc_no_title)
                        txt_author = inflator1.findViewById(R.id.Author_title)
                        txt_imprint = inflator1.findViewById(R.id.Imprint_title)
                        txt_year = inflator1.findViewById(R.id.Year_title)
                        txt_title = inflator1.findViewById(R.id.title_title)
                        txt_subject = inflator1.findViewById(R.id.subject_title)
                        txt_call_no = inflator1.findViewById(R.id.call_no_title)
                        txt_edition = inflator1.findViewById(R.id.Edition_title)
                        txt_statuslib = inflator1.findViewById(R.id.Statlib_title)


                        // The edition field carries the status in square brackets: "2nd
                        // ed[Available]" splits into "2nd ed", "Available" and "". Index 0 becomes
                        // the edition and index 1 the status.
                        val resultArray = Regex("\\[|\\]").split(playersModelArrayList[j].edition)


                        // The long-click handlers below cut these labels off by fixed character
                        // counts, so any change to a prefix here must be matched there.
                        val cimprint = "Imprint:  " + playersModelArrayList[j].imprint
                        val cauthor = "Author:  " + playersModelArrayList[j].author
                        val caccno = "Acc_No:  " + playersModelArrayList[j]._acc_no
                        val cyear = "Year:  " + playersModelArrayList[j].year
                        val ctitle = "Title:  " + playersModelArrayList[j].names
                        val csubject = "Subject:  " + playersModelArrayList[j].subject
                        val ccallno = "Call_No:  " + playersModelArrayList[j].callNo
                        val cedition = "Edition:  " + resultArray[0]
                        val clibstat = "Status:  " + resultArray[1]
                        val cimprintspan = SpannableString(cimprint)
                        val cauthorspan = SpannableString(cauthor)
                        val caccnospan = SpannableString(caccno)
                        val cyearspan = SpannableString(cyear)
                        val ctitlespan = SpannableString(ctitle)
                        val csubjectspan = SpannableString(csubject)
                        val ccallnospan = SpannableString(ccallno)
                        val ceditionspan = SpannableString(cedition)
                        val clibstatspan = SpannableString(clibstat)
                        val red = ForegroundColorSpan(Color.RED)
                        // Each end index covers the label, its colon and one space. For example,
                        // "Imprint:  " is 10 characters and the span 0–9 colours "Imprint: ". For
                        // Status, 9 covers both spaces.
                        cimprintspan.setSpan(red, 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        cauthorspan.setSpan(red, 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        caccnospan.setSpan(red, 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        cyearspan.setSpan(red, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        ctitlespan.setSpan(red, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        csubjectspan.setSpan(red, 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        ccallnospan.setSpan(red, 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        ceditionspan.setSpan(red, 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        clibstatspan.setSpan(red, 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        txt_imprint?.text = cimprintspan
                        txt_author?.text = cauthorspan
                        txt_acc_no?.text = caccnospan
                        txt_year?.text = cyearspan
                        txt_title?.text = ctitlespan
                        txt_subject?.text = csubjectspan
                        txt_call_no?.text = ccallnospan
                        txt_edition?.text = ceditionspan
                        txt_statuslib?.text = clibstatspan
                        // Acc_No copies the model value itself rather than slicing the label off
                        // the displayed text.
                        txt_acc_no?.setOnLongClickListener {
                            val clipboardManager =
                                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                            val clipData =
                                ClipData.newPlainText("text", playersModelArrayList[j]._acc_no)
                            clipboardManager.setPrimaryClip(clipData)
                            Toast.makeText(applicationContext, "Acc_No copied!", Toast.LENGTH_SHORT)
                                .show()
                            true
                        }
                        // The start offset 10 equals the length of "Imprint:  ", so only the value
                        // after the label is copied.
                        txt_imprint?.setOnLongClickListener {
                            val clipboardManager =
                                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                            val clipData = ClipData.newPlainText(
                                "text2", (it as TextView).text.toString().subSequence(10, it.text.length)
                            )
                            clipboardManager.setPrimaryClip(clipData)
                            Toast.makeText(
                                applicationContext,
                                "Imprint copied!",
                                Toast.LENGTH_SHORT
                            ).show()
                            true
                        }
                        // 7 is the length of "Year:  ".
                        txt_year?.setOnLongClickListener {
                            val clipboardManager =
                                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                            val clipData = ClipData.newPlainText(
                                "text3", (it as TextView).text.toString().subSequence(7, it.text.length)
                            )
                            clipboardManager.setPrimaryClip(clipData)
                            Toast.makeText(applicationContext, "Year copied!", Toast.LENGTH_SHORT)
                                .show()
                            true
                        }
                        // 10 is the length of "Edition:  ". Because the status was split off, only
                        // the edition part is copied.
                        txt_edition?.setOnLongClickListener {
                            val clipboardManager =
                                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                            val clipData = ClipData.newPlainText(
                                "text4", (it as TextView).text.toString().subSequence(10, it.text.length)
                            )
                            clipboardManager.setPrimaryClip(clipData)
                            Toast.makeText(
                                applicationContext,
                                "Edition copied!",
                                Toast.LENGTH_SHORT
                            ).show()
                            true
                        }
                        // 8 is the length of "Title:  ".
                        txt_title?.setOnLongClickListener {
                            val clipboardManager =
                                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                            val clipData = ClipData.newPlainText(
                                "text5", (it as TextView).text.toString().subSequence(8, it.text.length)
                            )
                            clipboardManager.setPrimaryClip(clipData)
                            Toast.makeText(applicationContext, "Title copied!", Toast.LENGTH_SHORT)
                                .show()
                            true
                        }
                        // 10 is the length of "Call_No:  "; Subject below uses 10 for "Subject:  "
                        // and Author uses 9 for "Author:  ".
                        txt_call_no?.setOnLongClickListener {
                            val clipboardManager =
                                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                            val clipData = ClipData.newPlainText(
                                "text6", (it as TextView).text.toString().subSequence(10, it.text.length)
                            )
                            clipboardManager.setPrimaryClip(clipData)
                            Toast.makeText(
                                applicationContext,
                                "Call_no copied!",
                                Toast.LENGTH_SHORT
                            ).show()
                            true
                        }
                        txt_subject?.setOnLongClickListener {
                            val clipboardManager =
                                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                            val clipData = ClipData.newPlainText(
                                "text7", (it as TextView).text.toString().subSequence(10, it.text.length)
                            )
                            clipboardManager.setPrimaryClip(clipData)
                            Toast.makeText(
                                applicationContext,
                                "Subject copied!",
                                Toast.LENGTH_SHORT
                            ).show()
                            true
                        }
                        txt_author?.setOnLongClickListener {
                            val clipboardManager =
                                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                            val clipData = ClipData.newPlainText(
                                "text8", (it as TextView).text.toString().subSequence(9, it.text.length)
                            )
                            clipboardManager.setPrimaryClip(clipData)
                            Toast.makeText(applicationContext, "Author copied!", Toast.LENGTH_SHORT)
                                .show()
                            true
                        }
                        // Rows are appended in the same order as the records in the array.
                        linearm?.addView(inflator1)

                    }
                    // count1c rises once per rendered row, so it equals the number of records in
                    // "bookdb".
                    Toast.makeText(
                        applicationContext,
                        "$count1c copies found",
                        Toast.LENGTH_SHORT
                    ).show()
                } catch (e: JSONException) {
                    // Only JSON errors are caught here; when one occurs, the copies-found toast is
                    // skipped.
                    e.printStackTrace()
                }
            },
            Response.ErrorListener {
                // Any Volley failure (no network, timeout, HTTP error) leads here. The user is
                // sent to MainActivity and this activity stays open underneath.
                Toast.makeText(
                    applicationContext,
                    "Check your Internet Connection or the server may be down please try again after few minutes",
                    Toast.LENGTH_LONG
                ).show()
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
            })
        // A new request queue is created on every call instead of being shared.
        val requestQueue: RequestQueue = Volley.newRequestQueue(this)
        requestQueue.add(stringRequest)
    }

    /**
     * super is not called, so Back never simply finishes this activity; it always starts another
     * screen. The "bookmark" value of DEMOCHECKER2 leads to MainActivity10, and anything else,
     * including a missing extra, leads to MainActivity5.
     */
    override fun onBackPressed() {
        val bc = intent.getStringExtra(DEMOCHECKER2)
        if (bc.toString() == "bookmark") {
            val intenthba = Intent(this, MainActivity10::class.java)
            startActivity(intenthba)
        } else {
            val intenthba = Intent(this, MainActivity5::class.java)
            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity5 lower in the task and
            // removes the activities above it, this one included.
            intenthba.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intenthba)
        }
    }

    /**
     * Joins every block in acc_list, each followed by a newline, into one clipboard text covering
     * all copies.
     */
    fun go8() {
        var strini = ""
        for (s in acc_list) {
            strini += s + "\n"
        }
        println(strini)
        val clipboardManager =
            getSystemService(CLIPBOARD_SERVICE) as ClipboardManager

        val clipData = ClipData.newPlainText("text9", strini)

        clipboardManager.setPrimaryClip(clipData)
        Toast.makeText(applicationContext, "Book Details copied!", Toast.LENGTH_SHORT).show()
    }

    /**
     * Relaunches this activity without a transition animation. The new intent carries none of this
     * activity's extras.
     */
    fun go10() {
        val intent = Intent(this, MainActivity2::class.java)
        this.overridePendingTransition(0, 0);
        intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        startActivity(intent)
    }

    /**
     * Intent extra keys; callers must put the title and author under TITLEDATA and AUTHORDATA,
     * because the request URL and the bookmark key are both built from them.
     */
    companion object {
        const val TITLEDATA = "TITLEDATA"
        const val AUTHORDATA = "AUTHORDATA"
        const val DEMOCHECKER2 = "DEMOCHECKER2"
    }
}
