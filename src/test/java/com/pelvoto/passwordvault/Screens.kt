package com.pelvoto.passwordvault

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.pelvoto.passwordvault.ui.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Runs what the main thread has queued, as the platform would between events. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Starts the app as the launcher does. */
fun launch(): ActivityController<MainActivity> =
    Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }

val ActivityController<MainActivity>.screen: Fragment?
    get() = get().supportFragmentManager.findFragmentById(R.id.container)

fun <T : View> ActivityController<MainActivity>.view(id: Int): T = get().findViewById<T>(id)!!

fun ActivityController<MainActivity>.tap(id: Int) {
    view<View>(id).performClick()
    idle()
}

fun ActivityController<MainActivity>.type(id: Int, text: String) = view<TextView>(id).setText(text)

fun <T : View> View.find(id: Int): T = findViewById<T>(id)!!

/** Lets a screen's background executor finish and its posted result run. */
fun waitFor(done: () -> Boolean) {
    repeat(400) {
        idle()
        if (done()) return
        Thread.sleep(25)
    }
    throw AssertionError("timed out")
}
