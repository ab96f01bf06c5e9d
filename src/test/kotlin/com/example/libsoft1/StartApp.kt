package com.example.libsoft1

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import java.time.Duration
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * Not a test: the README's start command. It launches the app as Android launches it, from the
 * launcher intent, against the catalogue stand-in, lets the splash run and prints the screen that
 * opened.
 */
class StartApp : CatalogueFixture() {
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun start() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        open(launch)
        shadowOf(app.mainLooper).idleFor(Duration.ofMillis(3000))
        val screen: Activity = open(nextStarted())
        waitUntil { true }
        println("Screen: " + screen.javaClass.name)
        println("Action bar: " + (screen as AppCompatActivity).supportActionBar?.let { if (it.isShowing) it.title else "(hidden)" })
        println("Texts: " + texts(screen.findViewById(android.R.id.content)).joinToString(" | ") { "\"$it\"" })
    }
}
