/*
 * Shows the stored college name as a splash screen, then after 3 seconds replaces itself with the
 * next screen. The next screen is MainActivity6 on the first run, tracked by the BO2 flag, and
 * MainActivity13 afterwards.
 */
package com.example.libsoft1

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

class MainActivity3 : AppCompatActivity() {
    lateinit var colname: TextView
    private val handler = Handler()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        setContentView(R.layout.activity_main3)
        val actionBar = supportActionBar

        actionBar?.hide()
        colname=findViewById(R.id.textView5)
        val sharedPreferences4 = getSharedPreferences("SharedPref4", Context.MODE_PRIVATE)
        val savedstrunq = sharedPreferences4.getString("CNAME", "")
        colname.text=savedstrunq
        val sharedPreferences = getSharedPreferences("SharedPrefsfv", Context.MODE_PRIVATE)
        // BO2 defaults to true, so a fresh install goes to MainActivity6.
        val savedbo = sharedPreferences.getBoolean("BO2", true)

        val savedbbo = sharedPreferences.getBoolean("BO3", true)
        if(savedbo==true) {
            // Handler() binds to the looper of the thread that created this activity, the main
            // thread.
            handler.postDelayed({
                val intent = Intent(this, MainActivity6::class.java)
                startActivity(intent)
                // finish() removes the splash, so back from the next screen does not return here.
                finish()
                val sharedPreferences = getSharedPreferences("SharedPrefsfv", Context.MODE_PRIVATE)
                val myEdit = sharedPreferences.edit()
                // The flag is cleared only after the delay fires. If the splash is destroyed
                // sooner, BO2 stays true and the next launch goes to MainActivity6 again.
                myEdit.putBoolean("BO2", false)
                myEdit.apply()
            }, 3000)
        }
        else {

            handler.postDelayed({
                val intent = Intent(this, MainActivity13::class.java)
                startActivity(intent)
                finish()

            }, 3000)
        }

    }
    // A splash that is destroyed before the delay passes (e.g. on rotation) opens nothing.
    override fun onDestroy() {
        // Passing null removes every pending callback on this handler, including the delayed
        // navigation.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
    // this kills the app process when the back button is pressed
    override fun onBackPressed() {



        moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    }
