/*
 * Runs the main menu of the OPAC app. onCreate builds the title from the stored institution code
 * and wires five cards so a press plays a scale-up animation and a release opens another screen.
 * With no stored code it opens MainActivity6. Otherwise it shows the message cached in SharedPref7
 * and calls requestJSON8, whose Volley response overwrites that cache. The new text therefore
 * appears only the next time onCreate runs. Both the back button and the exit card start
 * MainActivity3 and then kill the process.
 */
package com.example.libsoft1

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.GridLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.cardview.widget.CardView

import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

class MainActivity13 : AppCompatActivity() {
    lateinit var card_exit  : CardView
    lateinit var card_bookmark  : CardView
    lateinit var card_simp  : CardView
    lateinit var card_na  : CardView
    lateinit var card_settings  : CardView
    lateinit var card_advanced  : CardView
    lateinit var scaleDown  : Animation
    lateinit var scaleUp : Animation
    lateinit var grid_layout: GridLayout
    lateinit var msgtxt: TextView
    lateinit var main_menu : TextView
    private var backToast: Toast? = null
    private var backPressedTime: Long = 0
    /**
     * Does not call super, so the default finish never runs. It starts MainActivity3, sends the
     * task to the background, and ends the process, exactly as exitApp does.
     */
    override fun onBackPressed() {

        val intentr = Intent (this , MainActivity3::class.java)
        startActivity(intentr)
        moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
            }
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Forces light mode for the whole app before the layout is inflated.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        setContentView(R.layout.activity_main13)
        val actionBar = supportActionBar

        actionBar?.hide()
        msgtxt=findViewById(R.id.message3)

        card_bookmark=findViewById(R.id.cbookmark)
        card_settings=findViewById(R.id.csettings)
        card_exit=findViewById(R.id.exitbtn)
        card_advanced=findViewById(R.id.cadvanced)
        main_menu=findViewById(R.id.mm)
        grid_layout=findViewById(R.id.gd1)
        card_simp=findViewById(R.id.csimp)

         scaleUp = AnimationUtils.loadAnimation(this, R.anim.scale_up)
         scaleDown = AnimationUtils.loadAnimation(this, R.anim.scale_down)
        val sharedPreferences0 = getSharedPreferences("SharedPref4", Context.MODE_PRIVATE)
        // Falls back to "LIBSOFT" when no code is stored, so the title is never blank; for
        // example, a stored "ABC" yields "ABC OPAC (Menu)".
        val savedstrb = sharedPreferences0.getString("INSTSTR1", "LIBSOFT")
        main_menu.text = savedstrb + " OPAC (Menu)"
        // Each card listener returns true, which consumes every event, so no click listener would
        // fire. A view that consumed ACTION_DOWN keeps receiving the gesture, so ACTION_UP opens
        // the screen even when the finger lifts outside the card. ACTION_CANCEL runs nothing.
        card_bookmark.setOnTouchListener { v, event ->
            when(event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Set the initial scale
                    card_bookmark.startAnimation(scaleUp)

                }
                MotionEvent.ACTION_UP -> {
                    openBookmarks()

                    }


                }
            true
        }
        card_simp.setOnTouchListener { v, event ->
            when(event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Set the initial scale
                    card_simp.startAnimation(scaleUp)

                }
                MotionEvent.ACTION_UP -> {
                    openSimpleSearch()

                }
            }
            true
        }
        card_advanced.setOnTouchListener { v, event ->
            when(event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Set the initial scale
                    card_advanced.startAnimation(scaleUp)

                }
                MotionEvent.ACTION_UP -> {
                    openAdvancedSearch()

                }
            }
            true
        }
        card_settings.setOnTouchListener { v, event ->
            when(event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Set the initial scale
                    card_settings.startAnimation(scaleUp)

                }
                MotionEvent.ACTION_UP -> {
                    openSettings()

                }
            }
            true
        }
        card_exit.setOnTouchListener { v, event ->
            when(event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Set the initial scale
                    card_exit.startAnimation(scaleUp)

                }
                MotionEvent.ACTION_UP -> {
                    exitApp()

                }
            }
            true
        }

        val sharedPreferences4 = getSharedPreferences("SharedPref4", Context.MODE_PRIVATE)
        // The default here is "", unlike the "LIBSOFT" used for the title, so a missing key sends
        // the user to MainActivity6 to choose an institution. onCreate does not finish this
        // activity, so the menu stays beneath it.
        val savedstran = sharedPreferences4.getString("INSTSTR1", "")
        if (savedstran == "") {
            val i2 = Intent(this, MainActivity6::class.java)
            startActivity(i2)
        }
        else {
            val sharedPreferences7 = getSharedPreferences("SharedPref7", Context.MODE_PRIVATE)
            val savedstr2 = sharedPreferences7.getString("MSGSTR", "")
            // Shows the message stored by an earlier successful request; it is empty on the very
            // first run.
            msgtxt.text = savedstr2.toString()
            requestJSON8()
        }

    }

    /**
     * Sends a GET request for the stored institution and caches the first record's IMSG under
     * SharedPref7/MSGSTR. The code is lowercased before it goes into the query; for example, "ABC"
     * becomes icode=abc.
     */
    private fun requestJSON8() {

            val sharedPreferences4 = getSharedPreferences("SharedPref4", Context.MODE_PRIVATE)
            val savedstr4: String? = sharedPreferences4.getString("INSTSTR1", "Name")
            var savedstr = savedstr4?.lowercase()
            // below mentioned the link of the api and method used it here using the get method
            val URLstring2 = "${opacUrl()}/an/getInst.php?icode=" + savedstr
            val stringRequest2 = StringRequest(Request.Method.GET, URLstring2, { response ->

                Log.d("strrrrr", ">>$response")

                try {

                    // A body that is not JSON, or that lacks "bookdb" or an "IMSG" field, throws
                    // JSONException. The catch below handles it, and nothing is stored.
                    val obj = JSONObject(response)

                    val playersModelArrayList = ArrayList<PlayerModel>()
                    val dataArray = obj.getJSONArray("bookdb")
                    // An empty array means the server returned no record for this code. The toast
                    // is shown and MainActivity6 is opened with BCHECKER set to "choose". The loop
                    // and the store below then do nothing.
                    if (dataArray.length() == 0) {
                        Toast.makeText(baseContext, "This Institution is not active in android", Toast.LENGTH_SHORT).show()
                        // for opening the activity
                        val intent = Intent(this, MainActivity6::class.java)
                        intent.putExtra("BCHECKER", "choose")
                        startActivity(intent)
                    }

                    // adding data to our array list
                    for (i in 0 until dataArray.length()) {
                        val playerModel = PlayerModel()
                        playerModel.setimsgh(dataArray.getJSONObject(i).getString("IMSG"))
                        playersModelArrayList.add(playerModel)
                    }

                    // only the first institution message is stored
                    if (playersModelArrayList.size - 1 >= 0) {
                        var message = playersModelArrayList[0].getimsg()

                        // An empty message is replaced with "empty", so the stored value is never
                        // "" after a successful response.
                        if (message == "") {
                            message = "empty"
                        }

                        val sharedPreferences = getSharedPreferences("SharedPref7", MODE_PRIVATE)

                        val myEdit = sharedPreferences.edit()

                        myEdit.putString("MSGSTR", message)
                        // apply() writes asynchronously, and msgtxt is not updated here, so the
                        // new message shows on the next onCreate.
                        myEdit.apply()

                    }

                } catch (e: JSONException) {

                    e.printStackTrace()

                }
            }) { error ->
                Toast.makeText(
                    applicationContext,
                    "Check your Internet Connection or the server may be down please try again after few minutes",
                    Toast.LENGTH_LONG
                )
                    .show()
            }
            // Each call creates a fresh request queue tied to this activity.
            val requestQueue2 = Volley.newRequestQueue(this)
            requestQueue2.add(stringRequest2)
        }
    /**
     * This and the other open* methods play scaleDown on their own card and start the target
     * activity without finishing the menu, so back returns here.
     */
    private fun openBookmarks() {
        card_bookmark.startAnimation(scaleDown)

        val intent=Intent(this,MainActivity10::class.java)
        startActivity(intent)

    }
    private fun openSimpleSearch() {
        card_simp.startAnimation(scaleDown)

        val intent=Intent(this,MainActivity::class.java)
        startActivity(intent)

    }

    private fun openAdvancedSearch() {

        card_advanced.startAnimation(scaleDown)

        val intent=Intent(this,MainActivity4::class.java)
        startActivity(intent)
    }

    private fun openSettings() {
        card_settings.startAnimation(scaleDown)
        // for opening the activity
        val intent=Intent(this,MainActivity6::class.java)
        startActivity(intent)

    }
    /**
     * Same sequence as onBackPressed, triggered by the exit card.
     */
    private fun exitApp() {
        card_exit.startAnimation(scaleDown)
        // for opening the activity


        val intentr = Intent (this , MainActivity3::class.java)
        startActivity(intentr)
        moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);


    }
    }
