/*
 * Launches the main activity under Robolectric with native graphics and reports what it draws,
 * both as a tree of visible views on standard output and as a PNG. Each printed view shows its
 * class, its resource name and its text, indented two spaces per level.
 */
package com.pelvoto.passwordvault

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelvoto.passwordvault.ui.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.AndroidKeyStoreStub
import java.io.File

/**
 * The start: the host's part only. Installs the keystore stand-in, launches MainActivity as the
 * platform would, prints the screen it shows and writes it to target/screen.png.
 * Run with `mvn -B test -Dtest=AppStart` (not part of the test run).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        AndroidKeyStoreStub.install()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the tasks posted during setup, so the screen is settled before it is printed and
        // drawn.
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        print(root, "")
        // createBitmap rejects a zero width or height, so a root that was never laid out still
        // yields a 1×1 image.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen written to target/screen.png")
    }

    private fun print(view: View, indent: String) {
        // A hidden view's whole subtree is skipped, not only the view itself.
        if (view.visibility != View.VISIBLE) return
        // getResourceEntryName throws for ids that have no resource entry, such as ids generated
        // at runtime; runCatching turns that into no name.
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }
        println(indent + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + (text?.let { " \"$it\"" } ?: ""))
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }
}
