/*
 * Tests VaultService and BackupFormat without any UI. Also holds the helpers entry, dropMemory and
 * hostReset, which the other test files use. restart() clears the static key and cache and builds
 * a new VaultService on the same application, so files stay while memory is lost. The tests cover
 * reopening a device vault, changing the lock password and recovering, merging imports by
 * updatedAt, reset versus full wipe, a tampered fail-state file, and backup encoding, parsing and
 * error messages.
 */
package com.pelvoto.passwordvault

import app.backup.BackupFormat
import app.backup.FailedResult
import app.backup.SuccessResult
import app.lockout.NoVaultFile
import app.lockout.SaveSuccess
import app.lockout.VaultService
import com.pelvoto.passwordvault.data.PasswordEntry
import com.pelvoto.passwordvault.data.PurposeSecret
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.AndroidKeyStoreStub

/**
 * Builds one entry with a single PurposeSecret. updatedAt defaults to 1 and is what import
 * compares.
 */
fun entry(id: String, name: String, updatedAt: Long = 1L) =
    PasswordEntry(id, name, "acct-$id", listOf(PurposeSecret("s-$id", "登录", "pw-$id")), updatedAt = updatedAt)

/** A new process: the key and entries leave memory, the files stay. */
fun dropMemory() {
    // Clears only VaultService's static fields. The KEYS map in AndroidKeyStoreStub is kept, so
    // the device key outlasts the "restart" as it would on a device.
    VaultService.vaultKey = null
    VaultService.entriesCache = null
}

/** The host's part before each start: the keystore stand-in, and no key left from an earlier test. */
fun hostReset() {
    AndroidKeyStoreStub.install()
    dropMemory()
}

@RunWith(RobolectricTestRunner::class)
class VaultServiceTest {
    private lateinit var vault: VaultService

    @Before
    fun setUp() {
        hostReset()
        vault = VaultApp.instance.getVault()
    }

    private fun restart(): VaultService {
        dropMemory()
        return VaultService(RuntimeEnvironment.getApplication())
    }

    @Test
    fun deviceVaultSurvivesARestart() {
        vault.createDeviceVault()
        assertTrue(vault.isInitialized)
        assertSame(SaveSuccess, vault.saveEntries(listOf(entry("a", "Mail"))))

        val again = restart()
        // A device vault with no lock reopens by itself after a restart.
        assertTrue(again.autoUnlock())
        assertEquals(listOf("Mail"), again.loadEntries().map { it.appName })
        // After clear(), reading with the still-valid key gives NoVaultFile.
        assertSame(NoVaultFile, vault.entryStore.apply { clear() }.read(VaultService.vaultKey!!))
    }

    @Test
    fun lockPasswordChangeAndRecovery() {
        vault.createDeviceVault()
        vault.saveEntries(listOf(entry("a", "Mail")))
        assertTrue(vault.createVault("123456", "春眠不觉晓处处闻啼鸟"))
        assertTrue(vault.isLockEnabled)
        assertTrue(vault.hasRecoveryPhrase())
        assertFalse(vault.verifyLockPassword("654321"))
        // Once the lock is on, a restart can no longer unlock without the password.
        assertFalse(restart().autoUnlock())

        assertFalse(vault.changeLockPassword("wrong1", "abcdef"))
        assertTrue(vault.changeLockPassword("123456", "abcdef"))
        assertTrue(vault.verifyLockPassword("abcdef"))

        // Arguments are the phrase, then the new phrase. A wrong phrase changes nothing.
        assertFalse(vault.recoverVault("夜来风雨声花落知多少", "白日依山尽黄河入海流"))
        assertTrue(vault.recoverVault("春眠不觉晓处处闻啼鸟", "白日依山尽黄河入海流"))
        // The hint is the 3rd, 6th and 10th characters of the new phrase joined by '|': 白日依山尽黄河入海流
        // gives 依|黄|流.
        assertEquals("依|黄|流", vault.metaStore.loadVaultMeta()!!.recoveryHint)
        // Recovery replaces the phrase but leaves the lock password as it was.
        assertTrue(vault.verifyLockPassword("abcdef"))
        assertEquals(listOf("Mail"), vault.loadEntries().map { it.appName })
    }

    @Test
    fun importKeepsTheNewerEntry() {
        vault.createDeviceVault()
        vault.saveEntries(listOf(entry("a", "Old", 5), entry("c", "Kept", 9)))
        // Entry a is newer (7 > 5), so New replaces Old. Entry b is added. Entry c is older (3 <
        // 9), so Kept stays. The pair 1 to 1 matches one entry added and one replaced.
        val (ok, counts) = vault.importEntries(listOf(entry("a", "New", 7), entry("b", "Added"), entry("c", "Older", 3)))
        assertTrue(ok)
        assertEquals(1 to 1, counts)
        assertEquals(setOf("New", "Added", "Kept"), restart().apply { autoUnlock() }.loadEntries().map { it.appName }.toSet())
    }

    @Test
    fun resetLeavesAWipedMarkerAndWipeAllClearsIt() {
        vault.createDeviceVault()
        vault.resetVault()
        assertTrue(vault.isWiped)
        assertFalse(vault.isInitialized)
        assertNull(VaultService.vaultKey)
        assertTrue(vault.session.load().wiped)
        // A reset keeps the consent flag, so the next start goes to the wiped screen rather than
        // the privacy screen.
        assertTrue(vault.prefs.getBoolean("privacy_ok", false))

        // wipeAll goes further than resetVault: the marker, the fail-state file and the data file
        // are all removed.
        vault.wipeAll()
        assertFalse(vault.isWiped)
        assertFalse(vault.session.stateFile.exists())
        assertFalse(vault.entryStore.dataFile.exists())
    }

    @Test
    fun tamperedFailStateGivesAnHourOfCooldown() {
        vault.createDeviceVault()
        vault.session.save(app.lockout.FailState(1, 0, 0L, false))
        assertEquals(1, vault.session.load().lockFails)
        // The state file holds the fields as escaped JSON. Editing lockFails from 1 to 0 makes the
        // file fail its own check on load.
        vault.session.stateFile.writeText(vault.session.stateFile.readText().replace("\\\"lockFails\\\":1", "\\\"lockFails\\\":0"))
        val state = vault.session.load()
        // A tampered state loads as 3 lock failures with a cooldown more than 3,500,000 ms (about
        // 58 minutes) away.
        assertEquals(3, state.lockFails)
        assertTrue(state.cooldownUntil > System.currentTimeMillis() + 3_500_000L)
    }
}

@RunWith(RobolectricTestRunner::class)
class BackupFormatTest {
    private val entries = listOf(entry("a", "Mail"), entry("b", "Bank"))

    @Test
    fun encodedBackupParsesBackInBothFormsAndLineEndings() {
        // The secret " secret1 " opens with "secret1", so surrounding spaces are trimmed. The same
        // trimming makes " 12345 " only five characters long.
        val bytes = BackupFormat.encodeBackup(entries, " secret1 ")
        // The line form is the magic, then the salt, then the payload.
        val lines = String(bytes).trim().lines()
        assertEquals(BackupFormat.LINES_MAGIC, lines[0])
        // Parsing returns each entry in its normalized() form, not exactly as given.
        assertEquals(entries.map { it.normalized() }, (BackupFormat.parseBackup("secret1", bytes) as SuccessResult).entries)

        // A leading BOM and CRLF line endings still parse.
        val crlf = "\uFEFF" + lines.joinToString("\r\n") + "\r\n"
        assertTrue(BackupFormat.parseBackup("secret1", crlf.toByteArray()) is SuccessResult)

        // The same salt and payload wrapped in the JSON form also parse.
        val json = """{"magic":"MMKBAK1","salt":"${lines[1]}","payload":"${lines[2]}"}"""
        assertEquals(2, (BackupFormat.parseBackup("secret1", json.toByteArray()) as SuccessResult).entries.size)
    }

    @Test
    fun badBackupsGiveTheirReason() {
        val bytes = BackupFormat.encodeBackup(entries, "secret1")
        // Each failure kind has its own message: wrong secret or damaged data, secret too short,
        // empty file, not a backup, incomplete line form, unknown magic in JSON.
        assertEquals(FailedResult("备份口令错误或文件损坏"), BackupFormat.parseBackup("secret2", bytes))
        assertEquals(FailedResult("口令至少 6 位"), BackupFormat.parseBackup(" 12345 ", bytes))
        assertEquals(FailedResult("文件为空"), BackupFormat.parseBackup("secret1", ByteArray(0)))
        assertEquals(FailedResult("不是云杉密钥库备份文件"), BackupFormat.parseBackup("secret1", "hello".toByteArray()))
        assertEquals(FailedResult("备份文件格式不完整"), BackupFormat.parseBackup("secret1", "MMKBAK2\nabc".toByteArray()))
        assertEquals(FailedResult("备份版本无法识别"), BackupFormat.parseBackup("secret1", """{"magic":"X"}""".toByteArray()))
        // isValid gives false where parseBackup would fail.
        assertFalse(BackupFormat.isValid("secret2", bytes))
    }
}
