/*
 * Runs an advanced two-condition catalogue search and remembers the form between visits. onCreate
 * restores the two terms, the five dropdown texts and the sort choice from the "SharedPrefs"
 * store, then wires the buttons. The search button saves the form back into that store. It checks
 * the institution code kept in "SharedPref4" and the lengths of both terms, then builds a
 * getad.php query from the form under the opacUrl() base and fetches it on a worker thread.
 * Depending on the reply it opens MainActivity6 or passes the same query URL to MainActivity5 as
 * an extra.
 */
package com.example.libsoft1

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

class MainActivity4 : AppCompatActivity(){
    /**
     * Second search term: its text is sent as search2 and as the DemoData extra, and it must hold
     * at least one character before a search runs.
     */
    private lateinit var myedittext: EditText
    /**
     * First search term: its text is sent as search1 and as the DemoData2 extra, and it needs at
     * least three characters before a search runs.
     */
    private lateinit var myedittext2: EditText
    /**
     * Dropdowns 1 and 4 pick the field each condition searches, 2 and 5 pick each condition's
     * comparison, and 3 picks the word joining the two conditions; their shown text goes into the
     * query unencoded.
     */
    private lateinit var myautotext:AutoCompleteTextView
    private lateinit var myautotext2:AutoCompleteTextView
    private lateinit var myautotext3:AutoCompleteTextView
    private lateinit var myautotext4:AutoCompleteTextView
    private lateinit var myautotext5:AutoCompleteTextView
    /**
     * Search button; it is only reached through a null-safe call when its listener is attached.
     */
    private var btn3: Button? = null
    /**
     * Reset button: clears the form and its stored values, then opens a fresh copy of this screen.
     */
    private lateinit var btnb: Button
    private lateinit var btnc: Button
    /**
     * Assigned from the radio group's checked id on every search click; its text becomes the sort
     * parameter and the stored STR1 value.
     */
    private lateinit var radioButton: RadioButton
    private val checkvalues = ArrayList<Any>()
    /**
     * Restores stored state into the views, attaches the dropdown lists, then sets up the reset,
     * navigation, keyboard and search listeners.
     */
    @SuppressLint("CutPasteId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main4)
        // INSTSTR1 holds the institution code; when nothing is stored it reads as "LIBSOFT", and
        // that value later sends a search to MainActivity6 instead of the server.
        val sp4: SharedPreferences = getSharedPreferences("SharedPref4", Context.MODE_PRIVATE)
        val savedstr= sp4.getString("INSTSTR1","LIBSOFT")

        // With no code stored, the title reads "LIBSOFT OPAC(Advanced)".
        supportActionBar?.setTitle("$savedstr OPAC(Advanced)")
        myautotext = findViewById(R.id.autoCompleteTextView)
        myautotext2 = findViewById(R.id.autoCompleteTextView2)
        myautotext3 = findViewById(R.id.autoCompleteTextView3)
        myautotext4 = findViewById(R.id.autoCompleteTextView4)
        myautotext5 = findViewById(R.id.autoCompleteTextView5)
        myedittext = findViewById(R.id.editText3)
        myedittext2 = findViewById(R.id.editText2)
        btnb = findViewById(R.id.button4b)
        btnc = findViewById(R.id.button4c)
        btn3 = findViewById(R.id.button4)

       // saving value in shared preference and retrieving of value
        val rgroup: RadioGroup = findViewById(R.id.radiogroup1)


        // "SharedPrefs" holds the whole form: STR1 is the sort choice, AUTOSTR1–5 are the dropdown
        // texts and EDITSTR1/2 are the two terms; only the search and reset buttons write these
        // keys.
        val sp: SharedPreferences = getSharedPreferences("SharedPrefs", Context.MODE_PRIVATE)
        val savedstring= sp.getString("STR1",null)
        val savedautostring1= sp.getString("AUTOSTR1",null)
        val savedautostring2= sp.getString("AUTOSTR2",null)
        val savedautostring3= sp.getString("AUTOSTR3",null)
        val savedautostring4= sp.getString("AUTOSTR4",null)
        val savedautostring5= sp.getString("AUTOSTR5",null)
        val savededitstring1= sp.getString("EDITSTR1","")
        val savededitstring2= sp.getString("EDITSTR2","")
        myedittext.setText(savededitstring1.toString())
        myedittext2.setText(savededitstring2.toString())
        // Only exact known texts are restored. Null on first run, the "" written by reset, or any
        // other text falls to else, so a stored "Title" stays "Title" and a stored "" shows "All".
        when(savedautostring1)
        {
            "Call_No"->   myautotext.setText("Call_No")
            "Imprint"-> myautotext.setText("Imprint")
            "Subject"-> myautotext.setText("Subject")
            "Year"->   myautotext.setText("Year")
            "Title"-> myautotext.setText("Title")
            "Acc_No"-> myautotext.setText("Acc_No")
            "Author"->   myautotext.setText("Author")
            else -> myautotext.setText("All")
        }
        // Both operator dropdowns restore the same way and fall back to "Contains".
        when(savedautostring2) {
            "Less than"-> myautotext2.setText("Less than")
            "Greater than"-> myautotext2.setText("Greater than")
            "Ends"-> myautotext2.setText("Ends")
            "Equal"-> myautotext2.setText("Equal")
            "Not Equal"-> myautotext2.setText("Not Equal")
            "Begins"-> myautotext2.setText("Begins")
            else -> myautotext2.setText("Contains")
            }
        // The joining word restores "OR" or "AND NOT" only on an exact match; everything else
        // becomes "AND".
        if (savedautostring3=="OR")
        {
            myautotext3.setText("OR")
            }
            else if (savedautostring3=="AND NOT"){
            myautotext3.setText("AND NOT")
        }
            else{
              myautotext3.setText("AND")
        }

        // The second field has no "All" case, so a stored "All", "" or null all show "Author".
        when(savedautostring4)
        {
            "Call_No"->   myautotext4.setText("Call_No")
            "Imprint"-> myautotext4.setText("Imprint")
            "Subject"-> myautotext4.setText("Subject")
            "Year"->   myautotext4.setText("Year")
            "Title"-> myautotext4.setText("Title")
            "Acc_No"-> myautotext4.setText("Acc_No")
            else -> myautotext4.setText("Author")
        }
        when(savedautostring5) {
            "Less than"-> myautotext5.setText("Less than")
            "Greater than"-> myautotext5.setText("Greater than")
            "Ends"-> myautotext5.setText("Ends")
            "Equal"-> myautotext5.setText("Equal")
            "Not Equal"-> myautotext5.setText("Not Equal")
            "Begins"-> myautotext5.setText("Begins")
            else -> myautotext5.setText("Contains")
        }

        // The operator dropdowns 2 and 5 both draw from programming_languages2, so the two
        // conditions offer the same comparisons. The autocompleteTV locals are the same widgets as
        // the myautotext fields, found again by the same ids.
        val languages = resources.getStringArray(R.array.programming_languages)
        val arrayAdapter = ArrayAdapter(this, R.layout.dropdown_items1, languages)
        val autocompleteTV = findViewById<AutoCompleteTextView>(R.id.autoCompleteTextView)
        autocompleteTV.setAdapter(arrayAdapter)
        val languages2 = resources.getStringArray(R.array.programming_languages2)
        val arrayAdapter2 = ArrayAdapter(this, R.layout.dropdown_items1, languages2)
        val autocompleteTV2 = findViewById<AutoCompleteTextView>(R.id.autoCompleteTextView2)
        autocompleteTV2.setAdapter(arrayAdapter2)
        val languages3 = resources.getStringArray(R.array.programming_languages3)
        val arrayAdapter3 = ArrayAdapter(this, R.layout.dropdown_items1, languages3)
        val autocompleteTV3 = findViewById<AutoCompleteTextView>(R.id.autoCompleteTextView3)
        autocompleteTV3.setAdapter(arrayAdapter3)
        val languages4 = resources.getStringArray(R.array.programming_languages4)
        val arrayAdapter4 = ArrayAdapter(this, R.layout.dropdown_items1, languages4)
        val autocompleteTV4 =findViewById<AutoCompleteTextView>(R.id.autoCompleteTextView4)
        autocompleteTV4.setAdapter(arrayAdapter4)
        val languages5 = resources.getStringArray(R.array.programming_languages2)
        val arrayAdapter5 = ArrayAdapter(this, R.layout.dropdown_items1, languages5)
        val autocompleteTV5 = findViewById<AutoCompleteTextView>(R.id.autoCompleteTextView5)
        autocompleteTV5.setAdapter(arrayAdapter5)
        btnc.setOnClickListener{
            val intentbc = Intent(this, MainActivity::class.java)
            startActivity(intentbc)
        }
        // The reset puts the form at Title/Contains/AND/Author/Contains with empty terms and the
        // first sort option. The stored keys are set to "", not removed, so on the next load they
        // take the else branches above; for example, the first dropdown then shows "All" rather
        // than "Title".
        btnb.setOnClickListener {
            autocompleteTV.setText("Title")
            autocompleteTV2.setText("Contains")
            autocompleteTV3.setText("AND")
            autocompleteTV4.setText("Author")
            autocompleteTV5.setText("Contains")
            myedittext2.setText("")
            myedittext.setText("")
            rgroup.check(rgroup.getChildAt(0).id)
            val sp2: SharedPreferences = getSharedPreferences("SharedPrefs", Context.MODE_PRIVATE)
            val editor = sp2.edit()
            editor.putString("STR1","")
            editor.putString("AUTOSTR1","")
            editor.putString("AUTOSTR2","")
            editor.putString("AUTOSTR3","")
            editor.putString("AUTOSTR4","")
            editor.putString("AUTOSTR5","")
            editor.putString("EDITSTR1","")
            editor.putString("EDITSTR2","")
            // apply updates the in-memory preferences at once and writes to disk later, so the
            // MainActivity4 started next already reads the cleared values.
            editor.apply()
            // The new instance runs onCreate again with the cleared values; this instance is not
            // finished and stays below it.
            val intentba7 = Intent(this, MainActivity4::class.java)
            startActivity(intentba7)
        }
        // Tapping any of the five dropdowns hides the soft keyboard from both term boxes so the
        // list is not covered.
        autocompleteTV.setOnClickListener{
            clkeyboard2()
        }
        autocompleteTV2.setOnClickListener{
            clkeyboard2()
        }
        autocompleteTV3.setOnClickListener{
            clkeyboard2()
        }
        autocompleteTV4.setOnClickListener{
            clkeyboard2()
        }
        autocompleteTV5.setOnClickListener{
            clkeyboard2()
        }
        // STR1 holds the text of the radio button checked at the last search. "Title" checks the
        // second child, "Author" the third, and anything else, including null or "", checks the
        // first, so these branches depend on the group's child order.
        when(savedstring) {
            "Title"-> rgroup.check(rgroup.getChildAt(1).id)
            "Author"-> rgroup.check(rgroup.getChildAt(2).id)
            else-> rgroup.check(rgroup.getChildAt(0).id)
        }

            // Each search click reads the sort choice, fires requestJSON, saves the form, then
            // either routes to MainActivity6 or validates and queries the server.
            btn3?.setOnClickListener {
                // get selected radio button from radioGroup
                val intSelectButton: Int = rgroup.checkedRadioButtonId
                // find the radiobutton by returned id
                radioButton = findViewById(intSelectButton)
                // requestJSON is queued through Volley and returns at once; nothing below waits
                // for its reply.
                requestJSON()
                // The form is saved before validation, so a search rejected for short terms still
                // keeps its values for the next visit.
                val sp3: SharedPreferences = getSharedPreferences("SharedPrefs", Context.MODE_PRIVATE)
                val editor = sp3.edit()
                editor.putString("STR1",radioButton.text.toString())
                editor.putString("AUTOSTR1",myautotext.text.toString())
                editor.putString("AUTOSTR2",myautotext2.text.toString())
                editor.putString("AUTOSTR3",myautotext3.text.toString())
                editor.putString("AUTOSTR4",myautotext4.text.toString())
                editor.putString("AUTOSTR5",myautotext5.text.toString())
                editor.putString("EDITSTR1",myedittext.text.toString())
                editor.putString("EDITSTR2",myedittext2.text.toString())
                editor.apply()
                if (radioButton.text!="Title")
                {
                    if (radioButton.text!="Author")
                    {
                    }
                }
                // savedstr was read once in onCreate; the default "LIBSOFT" means no institution
                // code has been stored, so no query is sent.
                if(savedstr=="LIBSOFT") {
                    val intentb7 = Intent(this, MainActivity6::class.java)
                    intentb7.putExtra("BCHECKER", "choose")
                    startActivity(intentb7)
                } else {
                    // Both terms are required: editText3 needs at least 1 character and editText2
                    // at least 3. For example, "ab" with "x" gets the toast, while "abc" with "x"
                    // sends the query; either check failing shows the same message.
                    if(myedittext.text.length >= 1) {
                        if (myedittext2.text.length >= 3) {
                           val sp11 = getSharedPreferences("SharedPrefsclgcheck", Context.MODE_PRIVATE)
                            sp11.getString("clgcheck", "safe")
                                // Jsoup's network call blocks, and Android rejects network calls
                                // on the main thread, so the fetch and the check of its reply run
                                // on a new thread.
                                Thread {
                                    try {
                                        // Field names, operators, the joining word and the sort
                                        // text are appended as shown. Only the two terms are
                                        // URL-encoded as UTF-8, so "data mining" is sent as
                                        // "data+mining". The icode parameter is the stored
                                        // institution code in lower case, for example "ABC"
                                        // becomes "abc".
                                        var url = StringBuilder()
                                        url.append("${opacUrl()}/an/getad.php?f1=")
                                        url.append(myautotext.text)
                                        url.append("&o1=")
                                        url.append(myautotext2.text)
                                        url.append("&search1=")
                                        url.append(URLEncoder.encode(myedittext2.text.toString(), "UTF-8"))
                                        url.append("&bo=")
                                        url.append(myautotext3.text)
                                        url.append("&f2=")
                                        url.append(myautotext4.text)
                                        url.append("&o2=")
                                        url.append(myautotext5.text)
                                        url.append("&search2=")
                                        url.append(URLEncoder.encode(myedittext.text.toString(), "UTF-8"))
                                        url.append("&sort=")
                                        url.append(radioButton.text)
                                        url.append("&icode=")
                                        url.append(savedstr?.lowercase())
                                        // get() performs an HTTP GET and parses the body as HTML;
                                        // network failures and error statuses throw and end in the
                                        // catch below.
                                        val doc: Document = Jsoup.connect(url.toString()).get()
                                        // The reply is read as HTML, and only the text of the
                                        // first <p> is checked. If the page has no <p>, the !!
                                        // throws, and the catch below shows the connection
                                        // toast.
                                        val res = doc.select("p").first()!!.text()
                                        // The comparison is exact, so any other text in the first
                                        // paragraph, even with different case or spacing, is
                                        // treated as a valid reply.
                                        if (res == "Invalid Instituion Code.") {
                                            val intent1c = Intent(
                                                this,
                                                MainActivity6::class.java
                                            )
                                            // This branch sends "choose2", not the "choose" used
                                            // when no institution code is stored.
                                            intent1c.putExtra("BCHECKER", "choose2")
                                            startActivity(intent1c)
                                        } else {
                                            val intent1 =
                                                Intent(
                                                    this,
                                                    MainActivity5::class.java
                                                )
                                            // DemoData carries the second term and DemoData2 the
                                            // first, the reverse of search1/search2. DemoData3 and
                                            // DemoData4 carry the two field dropdown texts.
                                            intent1.putExtra("DemoData", myedittext.text.toString())
                                            intent1.putExtra("DemoData2", myedittext2.text.toString())
                                            intent1.putExtra("DemoData3", autocompleteTV.text.toString())
                                            intent1.putExtra("DemoData4", autocompleteTV4.text.toString())
                                            intent1.putExtra("Democheck", "advanced")
                                            // url2 repeats the same steps on the same views, so
                                            // DemoLink matches the URL just checked as long as the
                                            // form was not changed during the fetch.
                                            var url2 = StringBuilder()
                                            url2.append("${opacUrl()}/an/getad.php?f1=")
                                            url2.append(myautotext.text)
                                            url2.append("&o1=")
                                            url2.append(myautotext2.text)
                                            url2.append("&search1=")
                                            url2.append(URLEncoder.encode(myedittext2.text.toString(), "UTF-8"))
                                            url2.append("&bo=")
                                            url2.append(myautotext3.text)
                                            url2.append("&f2=")
                                            url2.append(myautotext4.text)
                                            url2.append("&o2=")
                                            url2.append(myautotext5.text)
                                            url2.append("&search2=")
                                            url2.append(URLEncoder.encode(myedittext.text.toString(), "UTF-8"))
                                            url2.append("&sort=")
                                            url2.append(radioButton.text)
                                            url2.append("&icode=")
                                            url2.append(savedstr?.lowercase())
                                            intent1.putExtra("DemoLink", url2.toString())
                                            startActivity(intent1)
                                        }

                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        runOnUiThread {
                                            Toast.makeText(applicationContext, "Check your Internet Connection or the server may be down please try again after few minutes", Toast.LENGTH_LONG).show()
                                        }
                                    }
                                }.start()

                        } else {
                            Toast.makeText(
                                applicationContext,
                                "Please give some more details of the book",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }else{
                        Toast.makeText(
                            applicationContext,
                            "Please give some more details of the book",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

            }
    }
    private fun requestJSON6ano(link6:String) {
        val url =link6
        val stringRequest = StringRequest(
            Request.Method.GET, url, { response ->
                Log.d("strrrrr", ">>$response")
                try {
                    val obj = JSONObject(response)
                    val playersModelArrayList = ArrayList<PlayerModel>()
                    val dataArray = obj.getJSONArray("bookdb")
                    for (i in 0 until dataArray.length()) {
                        val playerModel = PlayerModel()
                        val dataobj = dataArray.getJSONObject(i)
                        playerModel.seticode(dataobj.getString("ICODE"))
                        playerModel.setiname(dataobj.getString("INAME"))
                        playersModelArrayList.add(playerModel)
                    }
                    for (i in playersModelArrayList.indices) {
                        checkvalues.add(playersModelArrayList[i].geticode())
                    }

                    val sp4: SharedPreferences = getSharedPreferences("SharedPref4", Context.MODE_PRIVATE)
                    val savedstrf= sp4.getString("INSTSTR1","LIBSOFT")
                    if (checkvalues.contains(savedstrf.toString())) {
                        val sp10:SharedPreferences = getSharedPreferences("SharedPrefsclgcheck", Context.MODE_PRIVATE)
                        val editor2eb = sp10.edit()
                        editor2eb.putString("clgcheck", "safe")
                        editor2eb.apply()

                    } else {
                        val sp10:SharedPreferences = getSharedPreferences("SharedPrefsclgcheck", Context.MODE_PRIVATE)
                        val editor2eb = sp10.edit()
                        editor2eb.putString("clgcheck", "bad")
                        editor2eb.apply()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            {
                Toast.makeText(
                    applicationContext,
                    "Check your Internet Connection or the server may be down please try again after few minutes",
                    Toast.LENGTH_LONG
                ).show()
            }
        )
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(stringRequest)
    }
    /**
     * Sends a GET to getsim.php with fixed parameters and reads the "bookdb" array. Each entry
     * needs TITLE, AUTHOR and CALL_NO, and a missing key throws a JSONException that is caught
     * without a message. A network or HTTP failure shows the connection toast instead. Volley
     * delivers both callbacks on the main thread, so the toast can be shown directly. Each call
     * creates a new request queue.
     */
    private fun requestJSON() {
        val url2 = "${opacUrl()}/an/getsim.php?search=bib&f=Title&o=Contains&sort=Title&icode=asc"
        val stringRequest = StringRequest(
            Request.Method.GET, url2, { response ->
                Log.d("strrrrr", ">>$response")
                try {
                    val obj = JSONObject(response)
                    val playersModelArrayList = ArrayList<PlayerModel>()
                    val dataArray = obj.getJSONArray("bookdb")
                    for (i in 0 until dataArray.length()) {
                        val playerModel = PlayerModel()
                        val dataobj = dataArray.getJSONObject(i)
                        playerModel.names = dataobj.getString("TITLE")
                        playerModel.author = dataobj.getString("AUTHOR")
                        playerModel.callNo = dataobj.getString("CALL_NO")
                        playersModelArrayList.add(playerModel)
                    }
                    for (i in playersModelArrayList.indices) {
                    }

                } catch (e: JSONException) {

                }
            },{
                Toast.makeText(
                    applicationContext,
                    "Check your Internet Connection or the server may be down please try again after few minutes",
                    Toast.LENGTH_LONG
                ).show()
            }
        )
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(stringRequest)
    }
    /**
     * super is not called, so Back never closes this screen; each press starts MainActivity13 on
     * top of it.
     */
    override fun onBackPressed() {
        val intentbad = Intent(this, MainActivity13::class.java)
        startActivity(intentbad)
    }
    /**
     * Hides the soft keyboard using the window token of each term box; the flag 0 sets no extra
     * hide conditions.
     */
    private fun clkeyboard2() {
        val imm: InputMethodManager = myedittext.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(myedittext.windowToken, 0)
        imm.hideSoftInputFromWindow(myedittext2.windowToken, 0)
    }
}
