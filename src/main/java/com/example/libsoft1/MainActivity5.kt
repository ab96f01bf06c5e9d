/*
 * Shows a library catalogue book list fetched over HTTP with Volley, in one of two modes chosen by
 * the Democheck extra. onCreate reads the stored institution string and hands it to requestJSON5.
 * On "advanced", requestJSON5 sends the ready-made DemoLink URL; on any other value, it builds a
 * search URL and passes it to requestJSONc. Both paths parse the same bookdb JSON shape and refill
 * the parallel lists lvaluesh (titles), lvaluesh2 (authors) and lvaluesh3 (call numbers), wrapping
 * matched search text in a yellow background span. The lists are shown through MyListAdapter in a
 * ListView appended to plinear5h; tapping a row opens MainActivity2, and failures route to
 * MainActivity, MainActivity4 or MainActivity6.
 */
package com.example.libsoft1

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MainActivity5 : AppCompatActivity() {
    /**
     * Container taken from activity_main5 in onCreate. It must be assigned before requestJSON5
     * runs, because both response callbacks add their ListView to it. Each successful response
     * appends another ListView rather than replacing one.
     */
    lateinit var plinear5h : LinearLayout
    /**
     * Title column, typed Any so a row can hold either a plain String or a SpannableString
     * carrying a highlight. The three starter entries are removed by the clear calls that run
     * before any adapter is created, so they never reach a list view.
     */
    private val lvaluesh : ArrayList<Any> = arrayListOf("One", "Two", "Three")
    /**
     * Author column, also Any for the same reason. Index i here belongs to the same record as
     * index i in lvaluesh and lvaluesh3, since every loop pass adds exactly one entry to each
     * list.
     */
    private val lvaluesh2 : ArrayList<Any> = arrayListOf("One", "Two", "Three")
    /**
     * Call-number column, holding plain Strings only; no highlight is ever applied to it.
     */
    private val lvaluesh3 : ArrayList<String> = arrayListOf("One", "Two", "Three")


    /**
     * Intent extra keys this screen reads: requestJSON5 reads all of them and onBackPressed reads
     * Democheck. Only the value "advanced" for Democheck selects the advanced path; any other
     * value, or a missing extra, gives the simple search.
     */
    companion object {
        const val DemoData = "DemoData"
        const val DemoData2 = "DemoData2"
        const val DemoData3 = "DemoData3"
        const val DemoData4 = "DemoData4"
        const val DemoLink = "DemoLink"
        const val DemoAutob = "DemoAutob"
        const val DemoAuto2b = "DemoAuto2b"
        const val Democheck = "Democheck"
        const val Demotextb = "Demotextb"
        const val Demoradiob = "Demoradiob"

    }

    /**
     * Sets the title from the stored institution string and starts the request right away, so
     * results arrive asynchronously after the layout is already on screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main5)
        val sharedPreferences = getSharedPreferences("SharedPref4", Context.MODE_PRIVATE)
        // The same value feeds both the title prefix and requestJSON5's ref; with nothing saved
        // the title reads "LIBSOFT OPAC(Book List)".
        val savedstr = sharedPreferences.getString("INSTSTR1", "LIBSOFT")
        supportActionBar?.setTitle(savedstr+" OPAC(Book List)")
        plinear5h = findViewById(R.id.linear5)
        // Must come after plinear5h is assigned, since the response callbacks started here add
        // views to it.
        requestJSON5(savedstr)

    }

    /**
     * Reads every search extra, then branches on Democheck. ref is used only on the simple path,
     * while the advanced path takes DemoLink as a complete URL. Both paths queue a Volley GET and
     * return at once; all list building happens later in the response callbacks.
     */
    private fun requestJSON5(ref: String?){
        // dd and dd2 become the highlight terms stext and stext, and dd3/dd4 choose which column
        // each is matched in (advanced path). demotb, ddautob, ddauto2b and radiob only feed the
        // simple URL. A missing extra is null here.
        val  dd = intent.getStringExtra(Companion.DemoData)
        val  dl = intent.getStringExtra(Companion.DemoLink)
        val  dd2 = intent.getStringExtra(Companion.DemoData2)
        val  dd3 = intent.getStringExtra(Companion.DemoData3)
        val  dd4 = intent.getStringExtra(Companion.DemoData4)
        val  ddautob= intent.getStringExtra(Companion.DemoAutob)
        val  ddauto2b = intent.getStringExtra(Companion.DemoAuto2b)
        val  demchecker = intent.getStringExtra(Companion.Democheck)
        val  demotb = intent.getStringExtra(Companion.Demotextb)
        val  radiob = intent.getStringExtra(Companion.Demoradiob)

        // == on a String? compares values, so a null extra simply falls to the simple branch.
        if (demchecker == "advanced") {
            // Only spaces are escaped; any other characters in DemoLink are sent as they are. If
            // DemoLink is absent, URLstring is null.
            val URLstring : String? = dl?.replace(" ", "%20")

            // Volley delivers the response and error lambdas on the main thread, which is why they
            // can touch views and show toasts directly. Inside the lambdas this is still the
            // activity, so Intent(this, ...) works.
            val stringRequest = StringRequest(
                Request.Method.GET, URLstring,{ response ->
                    Log.d("strrrrr", ">>$response" )

                    try {
                        // Expects a top-level object with a bookdb array whose items each carry
                        // TITLE, AUTHOR and CALL_NO. A non-object response or a missing key throws
                        // JSONException and lands in the catch below.
                        val obj = JSONObject(response)
                        val playersModelArrayList = ArrayList<PlayerModel?>()
                        val dataArray = obj.getJSONArray("bookdb")
                        for (i in 0 until dataArray.length()) {
                            val playerModel = PlayerModel()
                            val dataobj = dataArray.getJSONObject(i)
                            playerModel.names = dataobj.getString("TITLE")
                            playerModel.author = dataobj.getString("AUTHOR")
                            playerModel.callNo = dataobj.getString("CALL_NO")
                            playersModelArrayList.add(playerModel)
                        }
                        // The lists are cleared only after every record has parsed. A
                        // JSONException from a bad record leaves them untouched, and no list is
                        // added; the user is sent to MainActivity6 instead.
                        lvaluesh.clear()
                        lvaluesh2.clear()
                        lvaluesh3.clear()


                        // toString turns a missing extra into the literal text "null", which is
                        // then matched like any other term. stext comes from DemoData and stext2
                        // from DemoData2.
                        var stext = dd.toString()
                        var stext2 = dd2.toString()
                        // dd3/dd4 name the field each search term (stext, stext2) was searched in; matches are highlighted
                        for (i in playersModelArrayList.indices) {
                            // Caps the display at 1000 records. The check works because every pass
                            // adds exactly one title whichever branch runs, so lvaluesh.size
                            // equals the number of records processed; with 1500 records the loop
                            // stops before index 1000.
                            if (lvaluesh.size == 1000){
                                break
                            }


                            // Branches are tried in order: both fields Title, both Author, the two
                            // mixed pairs, then one Title, then one Author, else no highlight. In
                            // the mixed and single-field branches, dd3 pairs with stext2 and dd4
                            // with stext.
                            if (dd3.toString() == "Title" && dd4.toString() == "Title") {


                                // With both fields Title, at most one term is highlighted per
                                // title. stext2 is tried first, and stext only when stext2 is
                                // absent. Lowercasing both sides makes the test case-insensitive,
                                // and indexOf with ignoreCase then locates the span.
                                if (playersModelArrayList[i]!!.names!!.lowercase()
                                        .contains(stext2.lowercase(), ignoreCase = false)
                                ) {
                                    val ctext = playersModelArrayList[i]!!.names
                                    val ctextspan = SpannableString(ctext)
                                    val yellow = BackgroundColorSpan(Color.YELLOW)
                                    val tofind = playersModelArrayList[i]!!.names
                                    // Only the first occurrence is highlighted. Example: title
                                    // "Data Structures" with stext2 "struct" gives starting_pos 5
                                    // and ending_pos 5 + 6 = 11, so the span covers "Struct".
                                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over
                                    // text inserted at either edge.
                                    val starting_pos: Int = tofind!!.indexOf(stext2, 0, true)
                                    val ending_pos: Int = tofind.indexOf(stext2, 0, true) + stext2.length
                                    ctextspan.setSpan(yellow, starting_pos, ending_pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    // Author and title are added together in every branch so the
                                    // two lists stay index-aligned; the order of the two add calls
                                    // does not matter.
                                    lvaluesh2.add(playersModelArrayList[i]!!.author!!)
                                    lvaluesh.add(ctextspan)
                                } else if (playersModelArrayList[i]!!.names!!.lowercase()
                                        .contains(stext.lowercase(), ignoreCase = false)
                                ) {
                                    val ctext = playersModelArrayList[i]!!.names
                                    val ctextspan = SpannableString(ctext)
                                    val yellow = BackgroundColorSpan(Color.YELLOW)
                                    val tofind = playersModelArrayList[i]!!.names
                                    val starting_pos: Int = tofind!!.indexOf(stext, 0, true)
                                    val ending_pos: Int = tofind.indexOf(stext, 0, true) + stext.length
                                    ctextspan.setSpan(yellow, starting_pos, ending_pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    lvaluesh2.add(playersModelArrayList[i]!!.author!!)
                                    lvaluesh.add(ctextspan)
                                } else {
                                    lvaluesh2.add(playersModelArrayList[i]!!.author!!)
                                    lvaluesh.add(playersModelArrayList[i]!!.names!!)

                                }
                            } else if (dd3.toString()=="Author" && dd4.toString()=="Author") {
                                // Both fields Author: the mirror of the Title case, except that
                                // stext is tried first and stext2 second, and the title goes in
                                // without a highlight.
                                if (playersModelArrayList[i]!!.author!!.lowercase()
                                        .contains(stext.lowercase(), ignoreCase = false)
                                ){
                                    val ctext = playersModelArrayList[i]!!.author
                                    val ctextspan = SpannableString(ctext)
                                    val yellow = BackgroundColorSpan(Color.YELLOW)
                                    val tofind = playersModelArrayList[i]!!.author
                                    val starting_pos: Int = tofind!!.indexOf(stext, 0, true)
                                    val ending_pos: Int = tofind.indexOf(stext, 0, true) + stext.length
                                    ctextspan.setSpan(yellow, starting_pos, ending_pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    lvaluesh.add(playersModelArrayList[i]!!.names!!)
                                    lvaluesh2.add(ctextspan)
                                }
                                else  if (playersModelArrayList[i]!!.author!!.lowercase()
                                        .contains(stext2.lowercase(), ignoreCase = false)
                                ) {
                                    val ctext = playersModelArrayList[i]!!.author
                                    val ctextspan = SpannableString(ctext)
                                    val yellow = BackgroundColorSpan(Color.YELLOW)
                                    val tofind = playersModelArrayList[i]!!.author
                                    val starting_pos: Int = tofind!!.indexOf(stext2, 0, true)
                                    val ending_pos: Int = tofind.indexOf(stext2, 0, true) + stext2.length
                                    ctextspan.setSpan(yellow, starting_pos, ending_pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    lvaluesh.add(playersModelArrayList[i]!!.names!!)
                                    lvaluesh2.add(ctextspan)
                                } else {
                                    lvaluesh.add(playersModelArrayList[i]!!.names!!)
                                    lvaluesh2.add(playersModelArrayList[i]!!.author!!)
                                }
                            }
                            else  if (dd4.toString()=="Author" && dd3.toString()=="Title") {
                                if (playersModelArrayList[i]!!.author!!.lowercase()
                                        .contains(stext.lowercase(), ignoreCase = false)
                                ){
                                    val ctext = playersModelArrayList[i]!!.author
                                    val ctextspan = SpannableString(ctext)
                                    val yellow = BackgroundColorSpan(Color.YELLOW)
                                    val tofind = playersModelArrayList[i]!!.author
                                    val starting_pos: Int = tofind!!.indexOf(stext, 0, true)
                                    val ending_pos: Int = tofind.indexOf(stext, 0, true) + stext.length
                                    ctextspan.setSpan(yellow, starting_pos, ending_pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    lvaluesh2.add(ctextspan)
                                }
                                else {
                                    lvaluesh2.add(playersModelArrayList[i]!!.author!!)
                                }

                               if (playersModelArrayList[i]!!.names!!.lowercase()
                                        .contains(stext2.lowercase(), ignoreCase = false)
                                ) {
                                    val ctext7 = playersModelArrayList[i]!!.names
                                    val ctextspan7 = SpannableString(ctext7)
                                    val yellow7 = BackgroundColorSpan(Color.YELLOW)
                                    val tofind7 = playersModelArrayList[i]!!.names
                                    val starting_pos7: Int = tofind7!!.indexOf(stext2, 0, true)
                                    val ending_pos7: Int = tofind7.indexOf(stext2, 0, true) + stext2.length
                                    ctextspan7.setSpan(yellow7, starting_pos7, ending_pos7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    lvaluesh.add(ctextspan7)

                                }
                                else {
                                    lvaluesh.add(playersModelArrayList[i]!!.names!!)
                                }
                            }
                            else  if (dd3.toString()=="Author" && dd4.toString()=="Title") {
                                if (playersModelArrayList[i]!!.author!!.lowercase()
                                        .contains(stext2.lowercase(), ignoreCase = false)
                                ){
                                    val ctext = playersModelArrayList[i]!!.author
                                    val ctextspan = SpannableString(ctext)
                                    val yellow = BackgroundColorSpan(Color.YELLOW)
                                    val tofind = playersModelArrayList[i]!!.author
                                    val starting_pos: Int = tofind!!.indexOf(stext2, 0, true)
                                    val ending_pos: Int = tofind.indexOf(stext2, 0, true) + stext2.length
                                    ctextspan.setSpan(yellow, starting_pos, ending_pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    lvaluesh2.add(ctextspan)
                                }
                                else {
                                    lvaluesh2.add(playersModelArrayList[i]!!.author!!)
                                }

                                if (playersModelArrayList[i]!!.names!!.lowercase()
                                        .contains(stext.lowercase(), ignoreCase = false)
                                ) {
                                    val ctext7 = playersModelArrayList[i]!!.names
                                    val ctextspan7 = SpannableString(ctext7)
                                    val yellow7 = BackgroundColorSpan(Color.YELLOW)
                                    val tofind7 = playersModelArrayList[i]!!.names
                                    val starting_pos7: Int = tofind7!!.indexOf(stext, 0, true)
                                    val ending_pos7: Int = tofind7.indexOf(stext, 0, true) + stext.length
                                    ctextspan7.setSpan(yellow7, starting_pos7, ending_pos7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    lvaluesh.add(ctextspan7)

                                }

                                else {
                                    lvaluesh.add(playersModelArrayList[i]!!.names!!)
                                }
                            }
                            else  if (dd3.toString()=="Title" || dd4.toString()=="Title") {
                                if (dd3.toString()=="Title"){
                                    if (playersModelArrayList[i]!!.names!!.lowercase()
                                            .contains(stext2.lowercase(), ignoreCase = false)
                                    ) {
                                        val ctext7 = playersModelArrayList[i]!!.names
                                        val ctextspan7 = SpannableString(ctext7)
                                        val yellow7 = BackgroundColorSpan(Color.YELLOW)
                                        val tofind7 = playersModelArrayList[i]!!.names
                                        val starting_pos7: Int = tofind7!!.indexOf(stext2, 0, true)
                                        val ending_pos7: Int =
                                            tofind7.indexOf(stext2, 0, true) + stext2.length
                                        ctextspan7.setSpan(
                                            yellow7,
                                            starting_pos7,
                                            ending_pos7,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                        lvaluesh.add(ctextspan7)
                                        lvaluesh2.add(playersModelArrayList[i]!!.author!!)
                                    }
                                    else {
                                        lvaluesh.add(playersModelArrayList[i]!!.names!!)
                                        lvaluesh2.add(playersModelArrayList[i]!!.author!!)
                                    }
                                }
                                else{

                                    if (playersModelArrayList[i]!!.names!!.lowercase()
                                            .contains(stext.lowercase(), ignoreCase = false)
                                    ) {
                                        val ctext7 = playersModelArrayList[i]!!.names
                                        val ctextspan7 = SpannableString(ctext7)
                                        val yellow7 = BackgroundColorSpan(Color.YELLOW)
                                        val tofind7 = playersModelArrayList[i]!!.names
                                        val starting_pos7: Int = tofind7!!.indexOf(stext, 0, true)
                                        val ending_pos7: Int = tofind7.indexOf(stext, 0, true) + stext.length
                                        ctextspan7.setSpan(yellow7, starting_pos7, ending_pos7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                        lvaluesh.add(ctextspan7)
                                        lvaluesh2.add(playersModelArrayList[i]!!.author!!)
                                    }
                                    else {
                                        lvaluesh.add(playersModelArrayList[i]!!.names!!)
                                        lvaluesh2.add(playersModelArrayList[i]!!.author!!)
                                    }

                                }


                            }
                            else if (dd3.toString()=="Author" || dd4.toString()=="Author") {
                                if (dd3.toString()=="Author"){

                                    if (playersModelArrayList[i]!!.author!!.lowercase()
                                            .contains(stext2.lowercase(), ignoreCase = false)
                                    ) {
                                        val ctext7 = playersModelArrayList[i]!!.author
                                        val ctextspan7 = SpannableString(ctext7)
                                        val yellow7 = BackgroundColorSpan(Color.YELLOW)
                                        val tofind7 = playersModelArrayList[i]!!.author
                                        val starting_pos7: Int = tofind7!!.indexOf(stext2, 0, true)
                                        val ending_pos7: Int = tofind7.indexOf(stext2, 0, true) + stext2.length
                                        ctextspan7.setSpan(
                                            yellow7,
                                            starting_pos7,
                                            ending_pos7,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                        lvaluesh2.add(ctextspan7)
                                        lvaluesh.add(playersModelArrayList[i]!!.names!!)
                                    }
                                    else {
                                        lvaluesh2.add(playersModelArrayList[i]!!.author!!)
                                        lvaluesh.add(playersModelArrayList[i]!!.names!!)
                                    }
                                }
                                else{
                                    if (playersModelArrayList[i]!!.author!!.lowercase()
                                            .contains(stext.lowercase(), ignoreCase = false)
                                    ) {
                                        val ctext7 = playersModelArrayList[i]!!.author
                                        val ctextspan7 = SpannableString(ctext7)
                                        val yellow7 = BackgroundColorSpan(Color.YELLOW)
                                        val tofind7 = playersModelArrayList[i]!!.author
                                        val starting_pos7: Int = tofind7!!.indexOf(stext, 0, true)
                                        val ending_pos7: Int =
                                            tofind7.indexOf(stext, 0, true) + stext.length
                                        ctextspan7.setSpan(yellow7, starting_pos7, ending_pos7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                        lvaluesh2.add(ctextspan7)
                                        lvaluesh.add(playersModelArrayList[i]!!.names!!)
                                    }
                                    else {
                                        lvaluesh2.add(playersModelArrayList[i]!!.author!!)
                                        lvaluesh.add(playersModelArrayList[i]!!.names!!)
                                    }
                                }

                            }
                            else{
                                lvaluesh.add(playersModelArrayList[i]!!.names!!)
                                lvaluesh2.add(playersModelArrayList[i]!!.author!!)
                            }
                            // Sits outside the branch chain, so every processed record gets
                            // exactly one call number and lvaluesh3 keeps the same length as the
                            // other two lists.
                            lvaluesh3.add(playersModelArrayList[i]!!.callNo!!)
                        }

                        // Since every processed record adds a title, lvaluesh is empty only when
                        // the bookdb array had no items.
                        if(lvaluesh.size == 0)
                        {
                            Toast.makeText(
                                applicationContext,
                                "No results found",
                                Toast.LENGTH_SHORT
                            ).show()
                            // No return follows, so the code below still adds an empty ListView to
                            // this screen while MainActivity4 is being opened.
                            val intentha = Intent(this, MainActivity4::class.java)
                            startActivity(intentha)

                        }
                        else
                        {
                            Toast.makeText(
                                applicationContext,
                                "press any records for detailed view",
                                Toast.LENGTH_SHORT
                            ).show()

                            // Shows the number of rows listed, at most 1000 because of the cap;
                            // with 42 records it reads "42 results found".
                            Toast.makeText(
                                applicationContext,
                                "" + lvaluesh.size + " results found",
                                Toast.LENGTH_SHORT
                            ).show()

                            if(lvaluesh.size == 0)
                            {
                                val intentha = Intent(this, MainActivity4::class.java)
                                startActivity(intentha)

                            }
                        }

                        // A fresh ListView is built for this response and appended to plinear5h,
                        // with a divider height of 7 pixels.
                        val plistview2 = ListView(this)
                        plistview2.dividerHeight = 7
                        plinear5h.addView(plistview2)
                        val adapter = MyListAdapter(this, lvaluesh, lvaluesh2,lvaluesh3)
                        plistview2.adapter = adapter

                        // The title sent on is whatever the adapter returns for the tapped
                        // position, turned into text. The author is read back from the row's
                        // description TextView instead. DEMOCHECKER2 is "advanced" here and
                        // "simple" in requestJSONc, matching the path that built the list.
                        plistview2.onItemClickListener = AdapterView.OnItemClickListener{ parent, view, position, id ->
                            val selec2 = parent.getItemAtPosition(position)
                            // Every row view must contain a TextView with id description; if
                            // findViewById returns null, the cast throws.
                            val selecauthor2 = view.findViewById(R.id.description) as TextView

                            val intent1 = Intent(this, MainActivity2::class.java)

                            intent1.putExtra("TITLEDATA",selec2.toString())
                            intent1.putExtra("AUTHORDATA",selecauthor2.text.toString())
                            intent1.putExtra("DEMOCHECKER2","advanced")
                            startActivity(intent1)
                        }

                    } catch (e: JSONException) {
                        // As in requestJSONc, any JSON failure is treated as the institution not
                        // being active.
                        Toast.makeText(
                            applicationContext,
                            "This Institution is not active in android",
                            Toast.LENGTH_SHORT
                        ).show()
                        // Sends the user to MainActivity6 with BCHECKER set to "choose"; nothing
                        // is added to plinear5h on this path.
                        val intent1c = Intent(this, MainActivity6::class.java)

                        intent1c.putExtra("BCHECKER","choose")
                        startActivity(intent1c)
                    }
                },{ error ->
                    //failed
                    Toast.makeText(
                        applicationContext,
                        "Check your Internet Connection or the server may be down please try again after few minutes",
                        Toast.LENGTH_LONG
                    ).show()

                    // Any Volley error on the advanced path, such as no connection, a timeout or
                    // an error status, returns to MainActivity4. This is the same screen
                    // onBackPressed uses for this mode.
                    val intent = Intent(this, MainActivity4::class.java)
                    startActivity(intent)

                })


            // A new request queue is created on every call, and the request is dispatched once it
            // is added.
            val requestQueue2 = Volley.newRequestQueue(this)

            requestQueue2.add(stringRequest)

        }else {

            // Only the search text is URL-encoded; the other extras are appended as they are, and
            // a null one appears as "null". requestJSONc sends their spaces as %20. icode is the
            // institution string from SharedPref4, lowercased. With nothing stored it is "libsoft".
            val urlStrvalue : String = "${opacUrl()}/an/getsim.php?search=" + Uri.encode(demotb) + "&f=" + ddautob + "&o=" + ddauto2b + "&sort=" + radiob + "&icode=" + ref?.lowercase()
            // ref receives the raw demotb rather than its encoded form, so the highlighter matches
            // the text as typed; ref2 receives ddautob.
            requestJSONc(urlStrvalue,demotb,ddautob)
            // Prints the full request URL to standard output, which Android routes to logcat.
            println(urlStrvalue)

        }



    }

    /**
     * Does not call super, so the default back action is replaced. Instead of finishing, it starts
     * the search screen for the current mode, MainActivity4 for advanced and MainActivity
     * otherwise, leaving this activity on the back stack.
     */
    override fun onBackPressed() {
        if ((intent.getStringExtra(Companion.Democheck) ==  "advanced")) {
            val intenthba = Intent(this, MainActivity4::class.java)
            startActivity(intenthba)

        }
        else{
            val intenthba = Intent(this, MainActivity::class.java)
            startActivity(intenthba)

        }
    }

    /**
     * Simple search: fetches link and highlights the single term ref in both the title and the
     * author of each record, then lists them as the advanced path does.
     */
    private fun requestJSONc(link: String, ref: String?, ref2: String?){
        val URLstring : String = link.replace(" ", "%20")

        val stringRequest = StringRequest(
            Request.Method.GET, URLstring,{ response ->

                Log.d("strrrrr", ">>$response")

                try {
                    // Same bookdb parsing as the advanced path. All records are read before the
                    // lists are cleared, so a JSONException leaves the lists as they were and goes
                    // to the catch.
                    val obj = JSONObject(response)
                    val playersModelArrayList = java.util.ArrayList<PlayerModel?>()
                    val dataArray = obj.getJSONArray("bookdb")
                    for (i in 0 until dataArray.length()) {
                        val playerModel = PlayerModel()
                        val dataobj = dataArray.getJSONObject(i)
                        playerModel.names = dataobj.getString("TITLE")
                        playerModel.author = dataobj.getString("AUTHOR")
                        playerModel.callNo = dataobj.getString("CALL_NO")
                        playersModelArrayList.add(playerModel)
                    }
                    lvaluesh.clear()
                    lvaluesh2.clear()
                    lvaluesh3.clear()

                    for (i in playersModelArrayList.indices) {

                        // Same 1000-record cap. Each pass adds exactly one entry to each of the
                        // three lists, so the lists stay aligned and their size counts the records
                        // processed.
                        if (lvaluesh.size == 1000){
                            break
                        }
                        // The SpannableString is built before the match test, but it is stored
                        // only when the title contains ref; otherwise the plain String is added.
                        val ctext = playersModelArrayList[i]!!.names
                        val ctextspan = SpannableString(ctext)
                        val yellow = BackgroundColorSpan(Color.YELLOW)
                        val tofind = playersModelArrayList[i]!!.names
                        // Lowercasing both sides makes the containment test case-insensitive; a
                        // null ref is searched as the text "null".
                        if (tofind!!.lowercase().contains(ref.toString().lowercase(), ignoreCase = false)) {
                            // Example: ref "java" in "Head First Java" gives starting_pos 11 and
                            // ending_pos 11 + 4 = 15, so the span covers "Java". Only the first
                            // occurrence gets a highlight.
                            val starting_pos: Int = tofind.indexOf(ref.toString(), 0, true)
                            val ending_pos: Int = tofind.indexOf(ref.toString(), 0, true) + ref.toString().length
                            ctextspan.setSpan(yellow, starting_pos, ending_pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            lvaluesh.add(ctextspan)
                        } else {

                            lvaluesh.add(playersModelArrayList[i]!!.names!!)
                        }
                        // The author is checked independently against the same ref, so one record
                        // may carry a highlight in both columns.
                        val ctext2 = playersModelArrayList[i]!!.author
                        val ctextspan2 = SpannableString(ctext2)
                        val yellow2 = BackgroundColorSpan(Color.YELLOW)
                        val tofind2 = playersModelArrayList[i]!!.author
                        if (tofind2!!.lowercase().contains(ref.toString().lowercase(), ignoreCase = false)) {
                            val starting_pos2: Int = tofind2.indexOf(ref.toString(), 0, true)
                            val ending_pos2: Int = tofind2.indexOf(ref.toString(), 0, true) + ref.toString().length
                            ctextspan2.setSpan(yellow2, starting_pos2, ending_pos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            lvaluesh2.add(ctextspan2)
                        } else {

                            lvaluesh2.add(playersModelArrayList[i]!!.author!!)
                        }

                        lvaluesh3.add(playersModelArrayList[i]!!.callNo!!)

                    }
                    // Empty only when bookdb had no items. The user is sent to MainActivity, yet
                    // the code after this block still adds an empty ListView.
                    if (lvaluesh.size == 0) {
                        Toast.makeText(
                            applicationContext,
                            "No results found",
                            Toast.LENGTH_SHORT
                        ).show()
                        val intentha = Intent(this, MainActivity::class.java)
                        startActivity(intentha)

                    } else {
                        Toast.makeText(
                            applicationContext,
                            "press any records for detailed view",
                            Toast.LENGTH_SHORT
                        ).show()

                        Toast.makeText(
                            applicationContext,
                            "" + lvaluesh.size + " results found",
                            Toast.LENGTH_SHORT
                        ).show()

                    }

                    val plistviewb = ListView(this)
                    plistviewb.dividerHeight = 7
                    plinear5h.addView(plistviewb)
                    val adapter = MyListAdapter(this, lvaluesh, lvaluesh2,lvaluesh3)
                    plistviewb.adapter = adapter

                    // The println calls print the TextView object itself, not its text, followed
                    // by the selected item. The extras mirror the advanced path except that
                    // DEMOCHECKER2 is "simple".
                    plistviewb.onItemClickListener = AdapterView.OnItemClickListener{ parent, view, position, id ->
                        val selec = parent.getItemAtPosition(position)
                        val selecauthor = view.findViewById(R.id.description) as TextView
                        println(selecauthor.toString())
                        println(selec.toString())

                        val intent1 = Intent(this, MainActivity2::class.java)

                        intent1.putExtra("TITLEDATA",selec.toString())
                        intent1.putExtra("AUTHORDATA",selecauthor.text.toString())
                        intent1.putExtra("DEMOCHECKER2","simple")
                        startActivity(intent1)
                    }

                } catch (e: JSONException) {
                    Toast.makeText(
                        applicationContext,
                        "This Institution is not active in android",
                        Toast.LENGTH_SHORT
                    ).show()
                    // As on the advanced path, this opens MainActivity6 with BCHECKER set to
                    // "choose"; this catch also prints the stack trace afterwards.
                    val intent1c = Intent(this, MainActivity6::class.java)

                    intent1c.putExtra("BCHECKER","choose")
                    startActivity(intent1c)

                    e.printStackTrace()
                }
            },{ error ->
                //failed
                Toast.makeText(
                    applicationContext,
                    "Check your Internet Connection or the server may be down please try again after few minutes",
                    Toast.LENGTH_LONG
                ).show()

                // Any Volley error on the simple path returns to MainActivity, the same screen
                // onBackPressed uses for this mode.
                val intentha = Intent(this, MainActivity::class.java)
                startActivity(intentha)
            })
        // Each call to this method creates its own queue, separate from requestQueue2 on the
        // advanced path.
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(stringRequest)

    }
}
