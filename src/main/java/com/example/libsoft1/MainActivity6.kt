/*
 * Lets the user enter an institution code, check it against a server and remember the chosen
 * institution. onCreate restores the last typed code from "SharedPrefsic" and the saved name from
 * "SharedPref4". The button saves the typed code and calls requestJSON7. That call stores the
 * first returned institution's ICODE and INAME as INSTSTR1 and CNAME, then opens MainActivity13.
 * requestJSON6ano fetches a list of codes and writes "safe" or "bad" to "SharedPrefsclgcheck",
 * depending on whether the saved INSTSTR1 appears among them.
 */
package com.example.libsoft1

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

class MainActivity6 : AppCompatActivity() {

    lateinit var icodebtn:Button
    lateinit var icodechecker:EditText
    private lateinit var llabel: TextView
    private lateinit var lsettings: LinearLayout
    lateinit var progressDialog2: ProgressDialog
    /**
     * Holds "f" after a lookup that returned an empty "bookdb" array and "t" otherwise;
     * requestJSON7 sets it before it reads it again in the same response.
     */
    var icodepass="t"
    private var lvalues2 = arrayListOf<Any>("One", "Two", "Three")
    private var lvalues3 = arrayListOf<String>("One", "Two", "Three")
    private var lvalues = ArrayList<Any>()
    /**
     * Filled with every ICODE that requestJSON6ano parses, then searched for the saved institution
     * code; entries from earlier responses stay in the list.
     */
    private  var checkvalues = ArrayList<Any>()


    @SuppressLint("MissingInflatedId", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main6)
        icodechecker = findViewById(R.id.icodecheck)
        // Restores the code the user last typed; an empty string is used when nothing has been
        // saved yet.
        var sp1check= getSharedPreferences("SharedPrefsic", Context.MODE_PRIVATE)
        var savedbo2ice = sp1check.getString("IC", "")
        icodechecker.setText(savedbo2ice.toString())
        var sp3= getSharedPreferences("SharedPref4", Context.MODE_PRIVATE)
        // With nothing saved, the title reads "LIBSOFT OPAC(Settings)" and the label falls back to
        // "Choose your Institution:".
        var savedstr = sp3.getString("INSTSTR1", "LIBSOFT")
        var savedstr2 = sp3.getString("CNAME", "Choose your Institution:")
        supportActionBar?.title=savedstr.toString() + " OPAC(Settings)"
        llabel=findViewById(R.id.textView2)
        icodebtn = findViewById(R.id.icodebutton)
        // The BCHECKER extra selects the label: "choose" also clears the code field, "choose2"
        // also shows a toast, and any other value, including a missing extra, shows the saved
        // institution name.
        val td2 = intent.getStringExtra(BCHECKER)
        if(td2=="choose"){llabel.text= "Choose your Institution:"
            icodechecker.setText("")
        }
        else if(td2=="choose2"){Toast.makeText(applicationContext,"This Institution is not active in android", Toast.LENGTH_SHORT).show()
            llabel.text= "Choose your Institution:"
        }
        else{
            llabel.text=savedstr2.toString()
        }
        // The typed text is saved before the lookup, so it is restored on the next visit even if
        // the lookup fails or returns nothing.
        icodebtn.setOnClickListener {
            clkeyboard(icodechecker)
            var sp2e= getSharedPreferences("SharedPrefsic", Context.MODE_PRIVATE)
            var editor2e = sp2e.edit()
            editor2e.putString("IC", icodechecker.text.toString())
            editor2e.apply()
            requestJSON7(icodechecker.text.toString())
        }
        lsettings=findViewById<LinearLayout>(R.id.linearsettings)
        // Empties the settings container of any child views the layout declared.
        lsettings.removeAllViews()
    }
    /**
     * Sends a GET to link6 and expects a "bookdb" array whose items all carry ICODE and INAME; a
     * missing key throws JSONException before any flag is written.
     */
    private fun requestJSON6ano(link6:String) {
        val stringRequest = StringRequest(Request.Method.GET, link6,
            Response.Listener<String> { response ->
                Log.d("strrrrr", ">>$response")
                try {
                    val obj = JSONObject(response)

                    //creating a arraylist
                    val playersModelArrayList: ArrayList<PlayerModel> = ArrayList()
                    //getting the json array from the response
                    val dataArray = obj.getJSONArray("bookdb")

                    val length = dataArray.length()
                    if(length>0) {
                        for(i in 0 until length) {
                            //creating model object
                            val playerModel = PlayerModel()

                            val dataobj = dataArray.getJSONObject(i)

                            playerModel.seticode(dataobj.getString("ICODE"))
                            playerModel.setiname(dataobj.getString("INAME"))
                            playersModelArrayList.add(playerModel)
                        }
                    }
                    val size = playersModelArrayList.size
                    if(size >0) {
                        // Copies the codes in response order; an empty array adds nothing, so the
                        // check below falls to "bad".
                        for(k in 0..size-1){val i1 = playersModelArrayList[k].geticode()
                            checkvalues.add(i1) }
                    }
                    var sp3= getSharedPreferences("SharedPref4", Context.MODE_PRIVATE)
                    var savedstrf = sp3.getString("INSTSTR1", "LIBSOFT")
                    // mark whether the saved institution is among the returned codes
                    if(checkvalues.contains(savedstrf.toString())){
                        var spclgckeck= getSharedPreferences("SharedPrefsclgcheck", Context.MODE_PRIVATE)
                        var editor2eb = spclgckeck.edit()
                        editor2eb.putString("clgcheck", "safe")
                        editor2eb.apply()}
                    else{
                        var spclgckeck2= getSharedPreferences("SharedPrefsclgcheck", Context.MODE_PRIVATE)
                        var editor2eb2 = spclgckeck2.edit()
                        editor2eb2.putString("clgcheck", "bad")
                        editor2eb2.apply()}

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                Toast.makeText(applicationContext, "Check your Internet Connection or the server may be down please try again after few minutes", Toast.LENGTH_LONG).show()
            })

        //creating a request queue
        val requestQueue = Volley.newRequestQueue(this)
        //adding the string request to request queue
        requestQueue.add(stringRequest)
    }
    private fun requestJSON7(sectext:String) {
        // The code is lowercased with Locale.ROOT and then URI-encoded, so an input of "ABC 1" is
        // sent as "icode=abc%201".
        val URLstring2="${opacUrl()}/an/getInst.php?icode="+Uri.encode(sectext.lowercase(Locale.ROOT))
        val stringRequest2 = StringRequest(Request.Method.GET, URLstring2,
            Response.Listener<String> { response ->
                Log.d("strrrrr", ">>$response")
                try {
                    val obj = JSONObject(response)

                    //creating a arraylist
                    val playersModelArrayList: ArrayList<PlayerModel> = ArrayList()
                    //getting the json array from the response
                    val dataArray = obj.getJSONArray("bookdb")
                    // An empty array means the code is unknown: the user sees "Invalid code" and
                    // the steps below neither save nor navigate.
                    if (dataArray.length() == 0){
                        icodepass="f"
                        Toast.makeText(baseContext, "Invalid code", Toast.LENGTH_SHORT).show()
                    }else{
                        icodepass = "t"
                    }
                    val length = dataArray.length()
                    if(length>0) {
                        for(i in 0 until length) {
                            //creating model object
                            val playerModel = PlayerModel()

                            val dataobj = dataArray.getJSONObject(i)

                            playerModel.seticode(dataobj.getString("ICODE"))
                            playerModel.setiname(dataobj.getString("INAME"))
                            playersModelArrayList.add(playerModel)
                        }
                    }
                    // This is true only when at least one institution came back; with several
                    // results only the first one (index 0) is saved.
                    if(playersModelArrayList.size-1 >= 0) {
                        val j =0
                        if (icodepass=="t"){
                        var sp= getSharedPreferences("SharedPref4", Context.MODE_PRIVATE)
                        var editor = sp.edit()
                        editor.putString("INSTSTR1", playersModelArrayList[j].geticode())
                        editor.putString("CNAME", playersModelArrayList[j].getiname())
                        editor.apply()

                            var sp1= getSharedPreferences("SharedPrefsfv2", Context.MODE_PRIVATE)
                            // BO3 defaults to true and is set to false after the first successful
                            // lookup; both branches open MainActivity13, so the flag changes
                            // nothing but its own stored value.
                            var savedbo2 = sp1.getBoolean("BO3", true)
                            if(savedbo2){
                                // Inside the listener lambda, this refers to the activity, so it
                                // can serve as the Intent context.
                                val intent1 = Intent(this, MainActivity13::class.java)
                                startActivity(intent1)
                                var sp2= getSharedPreferences("SharedPrefsfv2", Context.MODE_PRIVATE)
                                var editor2 = sp2.edit()
                                editor2.putBoolean("BO3", false).apply()}
                            else{
                                val intent2 = Intent(this, MainActivity13::class.java)
                                startActivity(intent2)}
                        }
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                Toast.makeText(applicationContext, "Check your Internet Connection or the server may be down please try again after few minutes", Toast.LENGTH_LONG).show()
            })

        //creating a request queue
        val requestQueue2 = Volley.newRequestQueue(this)
        //adding the string request to request queue
        requestQueue2.add(stringRequest2)
    }
    /**
     * The view must be non-null, because a null context makes the cast to InputMethodManager
     * throw; flags 0 hides the keyboard unconditionally.
     */
    fun clkeyboard(view: EditText?) {
        val imm = view?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
    }
    fun dis(progressDialog: ProgressDialog){
        progressDialog.dismiss()
    }
    /**
     * super is not called, so Back does not close this screen; it starts MainActivity13 as a new
     * activity instead.
     */
    override fun onBackPressed() {
        val intenthba = Intent(this, MainActivity13::class.java)
        startActivity(intenthba)
    }
    companion object {
        /**
         * The intent extra key whose value onCreate compares with "choose" and "choose2".
         */
        const val BCHECKER = "BCHECKER"
    }
}
