/*
 * Drives export and import from the settings screen against a real vault, playing the system
 * document picker by answering the activity's requests. Export is checked end to end through an
 * import into a fresh vault; the other tests cover the lock password gate, a failed write, merging
 * by update time and the refusal of bad files.
 */
package com.pelvoto.passwordvault

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.backup.BackupFormat
import app.lockout.VaultService
import com.pelvoto.passwordvault.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BackupJobsTest {
    private lateinit var vault: VaultService
    private val dir get() = RuntimeEnvironment.getApplication().cacheDir

    @Before
    fun setUp() {
        vault = startedVault()
    }

    private fun settings(): ActivityController<MainActivity> = launch().also { it.tap(R.id.btnSettings) }

    /** The system's document picker: answers the app's request with this Uri. */
    private fun ActivityController<MainActivity>.pick(action: String, uri: Uri) {
        // Taking the request consumes it, so each pick answers exactly one picker launch; the
        // action check tells export and import apart.
        val request = shadowOf(get()).nextStartedActivityForResult
        assertEquals(action, request.intent.action)
        shadowOf(get()).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        idle()
    }

    private fun ActivityController<MainActivity>.awaitPicker(): Intent {
        // Peeks rather than takes, so the request stays queued for pick.
        waitFor { shadowOf(get()).peekNextStartedActivityForResult() != null }
        return shadowOf(get()).peekNextStartedActivityForResult().intent
    }

    @Test
    fun exportWritesAVerifiedBackupThatImportsOnAFreshVault() {
        vault.saveEntries(listOf(entry("a", "Mail"), entry("b", "Bank")))
        val app = settings()
        app.tap(R.id.btnExport)
        // " 12345 " is seven characters but five once trimmed, and it is refused, so the minimum
        // length applies to the trimmed passphrase.
        dialog(" 12345 ")
        assertEquals("备份口令至少 6 位", ShadowToast.getTextOfLatestToast())

        app.tap(R.id.btnExport)
        dialog("secret1")
        assertTrue(app.awaitPicker().getStringExtra(Intent.EXTRA_TITLE)!!.endsWith(".mmkbak"))
        val file = File(dir, "out.mmkbak")
        app.pick(Intent.ACTION_CREATE_DOCUMENT, Uri.fromFile(file))
        waitFor { ShadowToast.getTextOfLatestToast() == app.get().getString(R.string.export_ok) }
        assertTrue(BackupFormat.isValid("secret1", file.readBytes()))

        // The import lands in an empty store, so both entries count as new, which gives
        // import_result with 2 and 0.
        vault.wipeAll()
        vault.createDeviceVault()
        val fresh = settings()
        fresh.tap(R.id.btnImport)
        // A dialog comes before the picker and is accepted without typing; the passphrase is asked
        // for only after a file is chosen.
        dialog()
        fresh.pick(Intent.ACTION_OPEN_DOCUMENT, Uri.fromFile(file))
        dialog("secret1")
        waitFor { ShadowToast.getTextOfLatestToast() == fresh.get().getString(R.string.import_result, 2, 0) }
        assertEquals(setOf("Mail", "Bank"), vault.loadEntries().map { it.appName }.toSet())
    }

    @Test
    fun exportWithTheLockOnAsksForTheLockPassword() {
        vault.createVault("123456", "春眠不觉晓处处闻啼鸟")
        val app = settings()
        app.tap(R.id.btnExport)
        dialog("secret1")
        // With the lock on, a second dialog asks for the lock password; a wrong one shows
        // err_unlock, and even after a short wait no picker has been started.
        dialog("000000")
        assertEquals(app.get().getString(R.string.err_unlock), ShadowToast.getTextOfLatestToast())
        Thread.sleep(300)
        idle()
        assertNull(shadowOf(app.get()).peekNextStartedActivityForResult())

        app.tap(R.id.btnExport)
        dialog("secret1")
        dialog("123456")
        app.awaitPicker()
        // A file under a directory that does not exist makes the write fail, which must end in an
        // error toast.
        app.pick(Intent.ACTION_CREATE_DOCUMENT, Uri.fromFile(File(dir, "missing-dir/out.mmkbak")))
        waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("导出失败：") == true }
    }

    @Test
    fun importMergesByUpdatedAtAndReportsBadFiles() {
        // Local a has updatedAt 5 and c has 9; the backup brings a at 7, a new b and c at 3. The
        // newer a replaces, b is added and the local c is kept, reported as import_result 1 and 1.
        vault.saveEntries(listOf(entry("a", "Old", 5), entry("c", "Kept", 9)))
        val backup = File(dir, "in.mmkbak").apply {
            writeBytes(BackupFormat.encodeBackup(listOf(entry("a", "New", 7), entry("b", "Added"), entry("c", "Older", 3)), "secret1"))
        }
        val junk = File(dir, "junk.txt").apply { writeText("hello") }
        val app = settings()

        fun import(file: File, pass: String) {
            app.tap(R.id.btnImport)
            dialog()
            app.pick(Intent.ACTION_OPEN_DOCUMENT, Uri.fromFile(file))
            dialog(pass)
        }
        import(backup, "secret2")
        waitFor { ShadowToast.getTextOfLatestToast() == "备份口令错误或文件损坏" }
        import(junk, "secret1")
        waitFor { ShadowToast.getTextOfLatestToast() == "不是云杉密钥库备份文件" }
        // Neither the wrong passphrase nor the non-backup file changed what is stored.
        assertEquals(setOf("Old", "Kept"), vault.loadEntries().map { it.appName }.toSet())

        import(backup, "secret1")
        waitFor { ShadowToast.getTextOfLatestToast() == app.get().getString(R.string.import_result, 1, 1) }
        assertEquals(setOf("New", "Added", "Kept"), vault.loadEntries().map { it.appName }.toSet())
        app.get().onBackPressed()
        idle()
        // Home shows all three entries, so it reloads from the vault after an import.
        assertEquals(3, app.view<androidx.recyclerview.widget.RecyclerView>(R.id.recycler).adapter!!.itemCount)
    }
}
