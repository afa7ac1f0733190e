/*
 * Helpers shared by the Robolectric tests: they start MainActivity, report which fragment fills
 * R.id.container, type and tap by view id, and answer AlertDialogs. Every action ends with idle(),
 * so work posted to the main thread has run before the test asserts. waitFor also allows for work
 * finished on other threads.
 */
package com.pelvoto.passwordvault

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.lockout.VaultService
import com.pelvoto.passwordvault.ui.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Runs what the main thread has queued, as the platform would between events. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Starts the app as the launcher does. */
fun launch(): ActivityController<MainActivity> =
    Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }

val ActivityController<MainActivity>.screen: Fragment?
    get() = get().supportFragmentManager.findFragmentById(R.id.container)

/**
 * The !! makes a missing view id fail right here with a NullPointerException.
 */
fun <T : View> ActivityController<MainActivity>.view(id: Int): T = get().findViewById<T>(id)!!

fun ActivityController<MainActivity>.tap(id: Int) {
    view<View>(id).performClick()
    idle()
}

fun ActivityController<MainActivity>.type(id: Int, text: String) = view<TextView>(id).setText(text)

fun <T : View> View.find(id: Int): T = findViewById<T>(id)!!

/** Lets a screen's background executor finish and its posted result run. */
fun waitFor(done: () -> Boolean) {
    // Gives up after 400 rounds of 25 ms sleep, about 10 s.
    repeat(400) {
        idle()
        if (done()) return
        Thread.sleep(25)
    }
    throw AssertionError("timed out")
}

/** A device vault after the privacy consent, as the first start leaves it. */
fun startedVault(): VaultService {
    hostReset()
    return VaultApp.instance.getVault().apply {
        // Sets the consent flag the privacy screen's Agree would set, so a launch goes past
        // PrivacyFragment.
        prefs.edit().putBoolean("privacy_ok", true).apply()
        createDeviceVault()
    }
}

/** Types into the latest dialog's text field, if text is given, and presses its positive button. */
fun dialog(text: String? = null) {
    val dialog = ShadowDialog.getLatestDialog() as AlertDialog
    if (text != null) dialog.window!!.decorView.editText()!!.setText(text)
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    idle()
}

/**
 * Depth-first search of the dialog's view tree for the first EditText. Returns null if there is
 * none.
 */
private fun View.editText(): EditText? = if (this is EditText) this else (this as? ViewGroup)?.let { group ->
    (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).editText() }
}
