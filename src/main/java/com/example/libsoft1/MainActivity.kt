/*
 * Builds a simple catalogue search screen whose search text, field, operator and sort choice all
 * survive restarts through several SharedPreferences files. onCreate restores the values into the
 * views, and the radio listener saves the sort label as soon as it changes. The search button
 * saves the rest and branches on the stored institution code. While that code is still the default
 * "LIBSOFT", the button opens the MainActivity6 chooser. Otherwise it queries getsim.php on a
 * background thread and opens MainActivity5 with the form values, or MainActivity6 with "choose2"
 * when the server rejects the code. Two Volley helpers fetch JSON holding a "bookdb" array and
 * parse each entry into a PlayerModel.
 */
package com.example.libsoft1

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.jsoup.Jsoup

class MainActivity : AppCompatActivity() {
    /**
     * Holds the radio button whose label becomes the sort parameter. It must be assigned before
     * the search button is pressed; onCreate does this right after checking one of the group's
     * children.
     */
    private lateinit var radioButton2:RadioButton
    private var btn1: Button?=null
    private var btn4: Button?=null
    private var entr1:EditText?=null
    private var plinear:LinearLayout?=null
    private lateinit var autotextb: AutoCompleteTextView
    private lateinit var autotext2b: AutoCompleteTextView
    private val lvalues = ArrayList<Any>()
    private val lvalues2 = ArrayList<Any>()
    /**
     * Receives every ICODE parsed by requestJSON6ano. The list is never cleared, so codes from
     * repeated calls accumulate, duplicates included.
     */
    private val checkvalues = ArrayList<Any>()
    private val lvalues3 = ArrayList<String>()
    private val titledata = arrayListOf("aaa")
    private var backToast: Toast? = null
    private var backPressedTime: Long = 0
    private val option1="All"
    private val slist: ArrayList<Any> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        setContentView(R.layout.activity_main)
        val spget4 = getSharedPreferences("SharedPref4", Context.MODE_PRIVATE)
        // Falls back to "LIBSOFT" when no institution code is stored; the search button compares
        // against this same default.
        val savedstr = spget4.getString("INSTSTR1", "LIBSOFT")
        val bar = supportActionBar
        if (bar != null) {
            // For a stored code "ABC" the action bar reads "ABC OPAC(Simple)".
            bar.title = "$savedstr OPAC(Simple)"
        }
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // Writes the JSON array [1,2] under "key" in the default preferences with commit(), which
        // writes synchronously, then reads it back and prints each element to standard output.
        val yourArray = JSONArray()
        yourArray.put(1)
        yourArray.put(2)
        val editor = prefs.edit()
        editor.putString("key", yourArray.toString())
        editor.commit()
        val yourArray2 = JSONArray(prefs.getString("key", "[]"))
        val len =yourArray2.length()
        if (len > 0) {
            for (k in 0 until len) {
                println("your JSON Array "  + yourArray2.getInt(k))
            }
        }
        // Restores the sort choice by child position: index 0 for "Call_No", index 2 for "Author",
        // and index 1 for anything else, including the first launch when nothing is stored, so one
        // button is always checked.
        val radiogroup:RadioGroup =findViewById(R.id.radiogroup2)
        val shareprefs2 = getSharedPreferences("SharedPrefs2", Context.MODE_PRIVATE)
        val savedstringh = shareprefs2.getString("STR2", null)
        if (savedstringh == "Call_No"){
            radiogroup.check(radiogroup.getChildAt(0).id)
        }
        else if (savedstringh == "Author"){
            radiogroup.check(radiogroup.getChildAt(2).id)
        }
        else {
            radiogroup.check(radiogroup.getChildAt(1).id)
        }
        plinear=findViewById(R.id.linear2)
        btn1 =findViewById(R.id.button1)
        btn4 =findViewById(R.id.button2)
        entr1=findViewById(R.id.entry1)
        autotextb=findViewById(R.id.autoCompleteTextViewb)
        autotext2b=findViewById(R.id.autoCompleteTextView2b)
        val spget = getSharedPreferences("SharedPrefsAutob", Context.MODE_PRIVATE)
        val savedstring = spget.getString("AutoSTRB", "")
        val savedstring2 = spget.getString("AutoSTR2B", "")
        // Only the listed field names are restored as stored; any other value, including the empty
        // default, shows "All".
        if (savedstring == "Call_No"){
            autotextb.setText("Call_No")
        }
        else if (savedstring == "Imprint"){
            autotextb.setText("Imprint")
        }
        else if (savedstring == "Subject"){
            autotextb.setText("Subject")
        }
        else if (savedstring == "Year"){
            autotextb.setText("Year")
        }
        else if (savedstring == "Title"){
            autotextb.setText("Title")
        }
        else if (savedstring == "Acc_No"){
            autotextb.setText("Acc_No")
        }
        else if (savedstring == "Author"){
            autotextb.setText("Author")
        }
        else{
            autotextb.setText("All")
        }
        // Same pattern for the operator dropdown, falling back to "Contains".
        if (savedstring2 == "Less than"){
            autotext2b.setText("Less than")
        }
        else if (savedstring2 == "Greater than"){
            autotext2b.setText("Greater than")
        }
        else if (savedstring2 == "Ends"){
            autotext2b.setText("Ends")
        }
        else if (savedstring2 == "Equal"){
            autotext2b.setText("Equal")
        }
        else if (savedstring2 == "Not Equal"){
            autotext2b.setText("Not Equal")
        }
        else if (savedstring2 == "Begins"){
            autotext2b.setText("Begins")
        }
        else {
            autotext2b.setText("Contains")
        }
        val shareprefsentrytext = getSharedPreferences("SharedPrefset", Context.MODE_PRIVATE)
        val savedstringet = shareprefsentrytext.getString("STRET", "")
        // On the first launch the default leaves the search box empty.
        entr1?.setText("$savedstringet")
        btn4?.setOnClickListener { _: View? ->
            val intent1 = Intent(this, MainActivity4::class.java)
            startActivity(intent1)
        }
        // The dropdown choices come from string-array resources; autocompleteTV and
        // autocompleteTV2 are the same views as autotextb and autotext2b.
        val languages = resources.getStringArray(R.array.programming_languages)
        val arrayAdapter = ArrayAdapter(this, R.layout.dropdown_items1, languages)
        val autocompleteTV: AutoCompleteTextView = findViewById(R.id.autoCompleteTextViewb)
        autocompleteTV.setAdapter(arrayAdapter)
        val languages2 = resources.getStringArray(R.array.programming_languages2)
        val arrayAdapter2 = ArrayAdapter(this, R.layout.dropdown_items1, languages2)
        val autocompleteTV2: AutoCompleteTextView = findViewById(R.id.autoCompleteTextView2b)
        autocompleteTV2.setAdapter(arrayAdapter2)
        // On a fresh activity the property is still unset, so it takes the button checked above;
        // without this, reading its text on search would throw.
        if (!this::radioButton2.isInitialized) {
            val intSelectButton: Int = radiogroup.checkedRadioButtonId
            radioButton2 = findViewById(intSelectButton)
        }
        // Keeps radioButton2 in step with the user's choice and stores its label under STR2, which
        // the restore logic above reads on the next launch.
        radiogroup.setOnCheckedChangeListener { _: RadioGroup?, _: Int ->
            val intSelectButton2: Int = radiogroup.checkedRadioButtonId
            radioButton2 = findViewById(intSelectButton2)
            val shareprefs = getSharedPreferences("SharedPrefs2", Context.MODE_PRIVATE)
            val editor2 = shareprefs.edit()
            editor2.putString("STR2", radioButton2.text.toString())
            editor2.apply()
            if (radioButton2.text == "All")
            {}
            else if (radioButton2.text == "Title")
            {
            }
            else if (radioButton2.text == "Author")
            {
            }
            else if (radioButton2.text == "Keywords")
            {
            }
        }
        // Tapping either dropdown hides the soft keyboard, using the search box's window token.
        autotextb.setOnClickListener { view: View? -> clkeyboard(entr1) }
        autotext2b.setOnClickListener { view: View? -> clkeyboard(entr1) }
        // Order on each press: fire requestJSON, store the field and operator, clear plinear, then
        // store the search text. All of this happens before the length check, so even a rejected
        // search is remembered.
        btn1?.setOnClickListener { view: View? ->
            requestJSON()
            val spget = getSharedPreferences("SharedPrefsclgcheck", Context.MODE_PRIVATE)
            val savedstring = spget.getString("clgcheck", "safe")
                val spput = getSharedPreferences("SharedPrefsAutob", Context.MODE_PRIVATE)
                val editor3 = spput.edit()
                editor3.putString("AutoSTRB", autotextb.text.toString())
                editor3.putString("AutoSTR2B", autotext2b.text.toString())
                editor3.apply()
                plinear?.removeAllViews()
                val shpr = getSharedPreferences("SharedPrefset", Context.MODE_PRIVATE)
                val shprer = shpr.edit()
                shprer.putString("STRET", "${entr1?.text}")
                shprer.apply()
            // savedstr was read once in onCreate, so a code stored while this activity stays alive
            // only counts after the activity is recreated.
            if(savedstr=="LIBSOFT"){
                val intent1 = Intent(this, MainActivity6::class.java)
                intent1.putExtra("BCHECKER", "choose")
                startActivity(intent1)
            }
            else{
                // Searches of fewer than three characters are refused with a toast and send no
                // request.
                if (entr1?.text?.length!! < 3) {
                    Toast.makeText(applicationContext, "Please give some more details of the book", Toast.LENGTH_SHORT).show()
                } else {
                    // The institution code is sent in lower case and the search text URL-encoded,
                    // while the other parameters are sent exactly as shown in the views.
                    val url = "${opacUrl()}/an/getsim.php?search=${Uri.encode(entr1?.text.toString())}&f=${autotextb.text}&o=${autotext2b.text}&sort=${radioButton2.text}&icode=${savedstr?.lowercase()}"
                    println(url)
                    // Query the server off the main thread; an unknown institution code goes back to the chooser
                    val thread = Thread {
                        try {
                            val url = "${opacUrl()}/an/getsim.php?search=${Uri.encode(entr1?.text.toString())}&f=${autotextb.text}&o=${autotext2b.text}&sort=${radioButton2.text}&icode=${savedstr?.lowercase()}"
                            val doc = Jsoup.connect(url).get()
                            // The server's verdict is the text of the first <p> element. If the
                            // page has none, calling text() throws, the catch below shows the
                            // connection toast, and no screen is opened.
                            val res = doc.select("p").first()!!.text()
                            println(res)
                            // The comparison is exact, spelling included; any other paragraph text
                            // counts as success and opens the results screen.
                            if (res == "Invalid Instituion Code.") {
                                val intent1c = Intent(this, MainActivity6::class.java)
                                intent1c.putExtra("BCHECKER", "choose2")
                                startActivity(intent1c)
                            } else {
                                // Passes the field, the operator, the "simple" mode marker, the
                                // raw search text and the sort label as extras.
                                val intent1c = Intent(this, MainActivity5::class.java)
                                intent1c.putExtra("DemoAutob", autotextb.text.toString())
                                intent1c.putExtra("DemoAuto2b", autotext2b.text.toString())
                                intent1c.putExtra("Democheck", "simple")
                                intent1c.putExtra("Demotextb", "${entr1?.text}")
                                intent1c.putExtra("Demoradiob", radioButton2.text.toString())
                                startActivity(intent1c)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            runOnUiThread {
                                Toast.makeText(applicationContext, "Check your Internet Connection or the server may be down please try again after few minutes", Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                    thread.start()
                }
            }
        }
    }
    /**
     * GETs the given link and reads each "bookdb" entry's ICODE and INAME into a PlayerModel. It
     * then stores "safe" under clgcheck if the saved institution code (default "LIBSOFT") is among
     * the collected codes, and "bad" otherwise. Malformed JSON only prints a stack trace and
     * leaves clgcheck unchanged.
     */
    private fun requestJSON6ano(link: String) {
        val stringRequest = StringRequest(Request.Method.GET, link, { response ->
            Log.d("strrrrr", ">>$response")
            try {
                val playersModelArrayList = ArrayList<PlayerModel>()
                val obj = JSONObject(response)
                val dataArray = obj.getJSONArray("bookdb")
                for (i in 0 until dataArray.length()) {
                    val playerModel = PlayerModel()
                    val dataobj = dataArray.getJSONObject(i)
                    playerModel.seticode(dataobj.getString("ICODE"))
                    playerModel.setiname(dataobj.getString("INAME"))
                    playersModelArrayList.add(playerModel)
                }
                for (i in 0.. playersModelArrayList.size-1) {
                    checkvalues.add(playersModelArrayList[i].geticode())
                }
                val spget4 = getSharedPreferences("SharedPref4", Context.MODE_PRIVATE)
                val savedstrf = spget4.getString("INSTSTR1", "LIBSOFT")
                if (checkvalues.contains("$savedstrf")){
                    val shareprefsclgcheck = getSharedPreferences("SharedPrefsclgcheck", Context.MODE_PRIVATE)
                    val editor2eb = shareprefsclgcheck.edit()
                    editor2eb.putString("clgcheck", "safe")
                    editor2eb.apply()
                }
                else{
                    val shareprefsclgcheck = getSharedPreferences("SharedPrefsclgcheck", Context.MODE_PRIVATE)
                    val editor2eb = shareprefsclgcheck.edit()
                    editor2eb.putString("clgcheck", "bad")
                    editor2eb.apply()
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }, { error ->
            Toast.makeText(applicationContext, "Check your Internet Connection or the server may be down please try again after few minutes", Toast.LENGTH_LONG).show()
        })
        // Each call creates its own request queue rather than sharing one.
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(stringRequest)
    }
    /**
     * Sends a fixed query (search "bib" in Title, Contains, sorted by Title) and parses each
     * "bookdb" entry's TITLE, AUTHOR and CALL_NO into PlayerModel objects. The list lives only
     * inside the callback, and a JSONException is swallowed without any output; a network failure
     * shows the connection toast.
     */
    private fun requestJSON() {
        val URLstring = "${opacUrl()}/an/getsim.php?search=bib&f=Title&o=Contains&sort=Title&icode=asc"
        val stringRequest = StringRequest(Request.Method.GET, URLstring, { response ->
            Log.d("strrrrr", ">>$response")
            try {
                val playersModelArrayList = ArrayList<PlayerModel>()
                val obj = JSONObject(response)
                val dataArray = obj.getJSONArray("bookdb")
                for (i in 0 until dataArray.length()) {
                    val playerModel = PlayerModel()
                    val dataobj = dataArray.getJSONObject(i)
                    playerModel.names = dataobj.getString("TITLE")
                    playerModel.author = dataobj.getString("AUTHOR")
                    playerModel.callNo = dataobj.getString("CALL_NO")
                    playersModelArrayList.add(playerModel)
                }
                for (i in 0.. playersModelArrayList.size-1) {
                }
            } catch (e: JSONException) {
            }
        }, { error ->
            Toast.makeText(applicationContext, "Check your Internet Connection or the server may be down please try again after few minutes", Toast.LENGTH_LONG).show()
        })
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(stringRequest)
    }
    /**
     * Hides the soft keyboard for the window that the given view is attached to; the flag 0
     * applies no hide conditions.
     */
    fun clkeyboard(view: EditText?) {
        val imm = view?.context?.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
    fun dis(progressDialog: ProgressDialog) {
        progressDialog.dismiss()
    }
    /**
     * Back opens MainActivity13 instead of finishing. Because super is not called, this activity
     * stays on the back stack beneath it.
     */
    override fun onBackPressed() {
        val intent = Intent(this, MainActivity13::class.java)
        startActivity(intent)
    }
}
