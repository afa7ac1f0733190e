/*
 * Drives the entry screens through MainActivity on a vault seeded for each test: the sorted,
 * masked and searchable home list, the add form and its row rules, editing, and the detail
 * screen's reveal, copy and delete. Rows are read by laying the list out at a fixed size, and
 * every storage check goes back to the vault itself.
 */
package com.pelvoto.passwordvault

import android.content.ClipboardManager
import android.content.Context
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lock.ui.DetailFragment
import app.lock.ui.EditFragment
import app.lock.ui.HomeFragment
import app.lock.ui.SettingsFragment
import app.lockout.VaultService
import com.google.android.material.chip.ChipGroup
import com.pelvoto.passwordvault.data.PasswordEntry
import com.pelvoto.passwordvault.data.PurposeSecret
import com.pelvoto.passwordvault.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EntryJobsTest {
    private lateinit var vault: VaultService
    /**
     * A strong first secret next to a weak "1234", a phone, and fixed times of 100 let the tests
     * see masking, strength, the phone row and whether an edit keeps createdAt.
     */
    private val mail = PasswordEntry(
        "m", "Mail", "alice@example.com",
        listOf(PurposeSecret("s1", "登录", "Abcdefgh12!x"), PurposeSecret("s2", "支付", "1234")),
        phone = "13800000000", createdAt = 100L, updatedAt = 100L
    )
    /**
     * A lower-case name, a URL and one weak secret, with no phone.
     */
    private val bank = PasswordEntry("b", "bank", "bob", listOf(PurposeSecret("s3", "登录", "abc1")), url = "https://bank.example")

    @Before
    fun setUp() {
        vault = startedVault()
    }

    private fun home(vararg entries: PasswordEntry): ActivityController<MainActivity> {
        vault.saveEntries(entries.toList())
        return launch()
    }

    private fun ActivityController<MainActivity>.rows(): List<View> {
        val recycler = view<RecyclerView>(R.id.recycler)
        // Measuring and laying out at an exact 480 by 1600 makes the RecyclerView create its row
        // views, which childCount then counts.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 480, 1600)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    private fun View.text(id: Int) = find<TextView>(id).text.toString()

    @Test
    fun homeListsSortedEntriesAndSearchNarrowsThem() {
        val app = home(mail, bank)
        val rows = app.rows()
        // bank comes before Mail, so sorting ignores case; by plain char order "M" (77) would sort
        // before "b" (98).
        assertEquals(listOf("bank", "Mail"), rows.map { it.text(R.id.tvAppName) })
        assertEquals("al****om · 登录 / 支付", rows[1].text(R.id.tvPurpose))
        assertEquals("强", rows[1].text(R.id.tvStrength))
        assertEquals("b", rows[0].text(R.id.tvAvatar))
        // The short account bob is masked completely.
        assertEquals("****", rows[0].text(R.id.tvPurpose).substringBefore(" "))
        assertEquals("弱", rows[0].text(R.id.tvStrength))

        // Upper-case BANK.EX still finds bank through its URL, so search ignores case and covers
        // the URL.
        app.type(R.id.etSearch, "BANK.EX")
        assertEquals(listOf("bank"), app.rows().map { it.text(R.id.tvAppName) })
        // A purpose matches as well: only Mail has that purpose.
        app.type(R.id.etSearch, "支付")
        assertEquals(listOf("Mail"), app.rows().map { it.text(R.id.tvAppName) })
        app.type(R.id.etSearch, "nothing")
        assertTrue(app.rows().isEmpty())
        assertEquals(View.VISIBLE, app.view<View>(R.id.tvEmpty).visibility)

        // Clearing the search restores both rows, so index 1 is Mail again.
        app.type(R.id.etSearch, "")
        app.rows()[1].performClick()
        idle()
        assertTrue(app.screen is DetailFragment)
        app.get().onBackPressed()
        idle()
        app.tap(R.id.btnSettings)
        assertTrue(app.screen is SettingsFragment)
    }

    @Test
    fun addEntryThroughTheFormShowsItOnHome() {
        val app = home()
        assertEquals(View.VISIBLE, app.view<View>(R.id.tvEmpty).visibility)
        app.tap(R.id.fabAdd)
        assertTrue(app.screen is EditFragment)
        val rows = app.view<android.widget.LinearLayout>(R.id.containerSecrets)
        // A new entry starts with one empty secret row.
        assertEquals(1, rows.childCount)

        val row = rows.getChildAt(0)
        // The second chip fills the purpose text; a generated password is 16 characters and stays
        // visible until toggled.
        row.find<ChipGroup>(R.id.chipPurpose).getChildAt(1).performClick()
        assertEquals("支付", row.find<EditText>(R.id.etPurpose).text.toString())
        row.find<View>(R.id.btnGenPwd).performClick()
        val secret = row.find<EditText>(R.id.etSecret)
        assertEquals(16, secret.text.length)
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, secret.inputType)
        row.find<View>(R.id.btnToggleSecret).performClick()
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, secret.inputType)

        app.tap(R.id.btnAddSecret)
        assertEquals(2, rows.childCount)
        rows.getChildAt(1).find<View>(R.id.btnRemoveSecret).performClick()
        assertEquals(1, rows.childCount)
        // The last row cannot be removed: a toast refuses and the count stays at 1.
        row.find<View>(R.id.btnRemoveSecret).performClick()
        assertEquals("至少保留一组密码", ShadowToast.getTextOfLatestToast())
        assertEquals(1, rows.childCount)

        // Saving with no app name or account shows err_required and stays on the form.
        app.tap(R.id.btnSave)
        assertEquals(app.get().getString(R.string.err_required), ShadowToast.getTextOfLatestToast())
        assertTrue(app.screen is EditFragment)

        // Padded input is stored trimmed, so the list shows Shop.
        app.type(R.id.etAppName, "  Shop  ")
        app.type(R.id.etAccount, "carol")
        app.tap(R.id.btnSave)
        assertEquals(app.get().getString(R.string.save_ok), ShadowToast.getTextOfLatestToast())
        assertTrue(app.screen is HomeFragment)
        assertEquals(listOf("Shop"), app.rows().map { it.text(R.id.tvAppName) })
        // The stored legacy purpose is the first row's, as normalized mirrors it.
        assertEquals("支付", vault.loadEntries().single().purpose)
    }

    @Test
    fun halfFilledRowIsRefused() {
        val app = home()
        app.tap(R.id.fabAdd)
        app.type(R.id.etAppName, "Shop")
        app.type(R.id.etAccount, "carol")
        app.view<android.widget.LinearLayout>(R.id.containerSecrets).getChildAt(0).find<EditText>(R.id.etPurpose).setText("登录")
        app.tap(R.id.btnSave)
        assertEquals(app.get().getString(R.string.err_required), ShadowToast.getTextOfLatestToast())
        assertTrue(vault.loadEntries().isEmpty())
    }

    @Test
    fun editKeepsIdPositionAndCreatedAt() {
        val app = home(mail, bank)
        // Row 1 is Mail because the list is sorted.
        app.rows()[1].performClick()
        idle()
        app.tap(R.id.btnEdit)
        assertTrue(app.screen is EditFragment)
        assertEquals("Mail", app.view<EditText>(R.id.etAppName).text.toString())
        assertEquals(2, app.view<android.widget.LinearLayout>(R.id.containerSecrets).childCount)

        app.type(R.id.etAppName, "Post")
        app.tap(R.id.btnSave)
        val saved = vault.loadEntries()
        // The stored order stays m then b and the id is kept, so an edit replaces in place instead
        // of appending.
        assertEquals(listOf("m" to "Post", "b" to "bank"), saved.map { it.id to it.appName })
        assertEquals(100L, saved[0].createdAt)
        // createdAt stays 100 while updatedAt moves past it.
        assertTrue(saved[0].updatedAt > 100L)
        assertTrue(app.screen is DetailFragment)
        assertEquals("Post", app.view<TextView>(R.id.tvAppName).text.toString())
    }

    @Test
    fun detailShowsMasksCopiesAndDeletes() {
        val app = home(mail, bank)
        app.rows()[1].performClick()
        idle()
        assertEquals("登录 · 支付", app.view<TextView>(R.id.tvPurposeSummary).text.toString())
        // Mail has no URL, so that row is hidden, while its phone is shown.
        assertEquals(View.GONE, app.view<View>(R.id.rowUrl).visibility)
        assertEquals(View.VISIBLE, app.view<View>(R.id.tvPhone).visibility)
        val secrets = app.view<android.widget.LinearLayout>(R.id.containerSecrets)
        val first = secrets.getChildAt(0)
        // Every secret shows eight bullets whatever its length, and a toggle reveals only its own
        // row.
        assertEquals("密码：••••••••", first.text(R.id.tvSecret))
        first.find<View>(R.id.btnToggleSecret).performClick()
        assertEquals("密码：Abcdefgh12!x", first.text(R.id.tvSecret))
        assertEquals("密码：••••••••", secrets.getChildAt(1).text(R.id.tvSecret))

        val clipboard = app.get().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        app.tap(R.id.btnCopyAccount)
        assertEquals("alice@example.com", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(app.get().getString(R.string.copied_account), ShadowToast.getTextOfLatestToast())
        first.find<View>(R.id.btnCopySecret).performClick()
        assertEquals("Abcdefgh12!x", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // After the main looper advances 61 seconds the clip is empty, so a copied secret is
        // cleared within that time.
        ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals("", clipboard.primaryClip!!.getItemAt(0).text.toString())

        app.tap(R.id.btnDelete)
        // Delete asks for confirmation; accepting returns home with Mail gone from both storage
        // and the list.
        dialog()
        assertTrue(app.screen is HomeFragment)
        assertEquals(listOf("bank"), vault.loadEntries().map { it.appName })
        assertFalse(app.rows().any { it.text(R.id.tvAppName) == "Mail" })
    }
}
