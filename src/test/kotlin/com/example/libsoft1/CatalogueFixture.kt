package com.example.libsoft1

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.CatalogueServer

/**
 * Runs each test against the catalogue server stand-in, with opac.url pointing at it, and waits for
 * the app: Volley answers on the main looper, Jsoup on threads of its own.
 */
@RunWith(RobolectricTestRunner::class)
abstract class CatalogueFixture {
    private lateinit var server: CatalogueServer
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = CatalogueServer.start()
        System.setProperty("opac.url", server.url)
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("opac.url")
    }

    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** The next screen the app opens. */
    fun nextStarted(): Intent {
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    fun waitForToast(text: String) = waitUntil { ShadowToast.showedToast(text) }

    fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun chooseInstitution(code: String, name: String) =
        prefs("SharedPref4").edit().putString("INSTSTR1", code).putString("CNAME", name).commit()

    /** Opens the screen an intent names, as Android would. */
    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
}
