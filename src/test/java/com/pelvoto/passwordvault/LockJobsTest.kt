/*
 * Drives the app lock end to end through MainActivity under Robolectric. setUp leaves a device
 * vault holding one entry. locked() then sets the lock to LOCK and PHRASE, drops the in-memory key
 * and relaunches, so most tests begin on LockFragment. Each test acts through the Screens helpers,
 * then checks both the screen and the same VaultService directly: fail counters in vault.session,
 * key wraps in metaStore, and the static vaultKey and entry cache. Fail counts and cooldowns are
 * forced by saving a FailState instead of typing wrong inputs many times.
 */
package com.pelvoto.passwordvault

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.lock.ui.HomeFragment
import app.lock.ui.LockFragment
import app.lock.ui.LockSetupFragment
import app.lock.ui.RecoverFragment
import app.lock.ui.SettingsFragment
import app.lock.ui.WipedFragment
import app.lockout.FailState
import app.lockout.VaultService
import com.pelvoto.passwordvault.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/**
 * Six digits. A five-digit password is refused with err_lock_length in the first test.
 */
private const val LOCK = "123456"
/**
 * Ten Han characters. A five-character phrase is refused with err_recovery_han. The hint shows its
 * 3rd, 6th and 10th characters: 不, 处, 鸟.
 */
private const val PHRASE = "春眠不觉晓处处闻啼鸟"

@RunWith(RobolectricTestRunner::class)
class LockJobsTest {
    /**
     * This is VaultApp.instance.getVault() (see startedVault), the object the screens use, so
     * state saved here is what they read.
     */
    private lateinit var vault: VaultService

    @Before
    fun setUp() {
        vault = startedVault()
        // The single entry "Mail" lets unlock and restart checks prove that entries were decrypted
        // again.
        vault.saveEntries(listOf(entry("a", "Mail")))
    }

    private fun locked(): ActivityController<MainActivity> {
        // Adds the lock and phrase to the existing device vault. dropMemory then removes the key,
        // so launch has to route to the lock screen.
        vault.createVault(LOCK, PHRASE)
        dropMemory()
        return launch().also { assertTrue(it.screen is LockFragment) }
    }

    /**
     * Fills both fields, then waits while the screen's background work runs. The wait ends when
     * btnSubmit is enabled again, or when it is gone because another screen replaced it (null !=
     * false passes).
     */
    private fun ActivityController<MainActivity>.submit(first: String, second: String) {
        type(R.id.etPassword, first)
        type(R.id.etConfirm, second)
        tap(R.id.btnSubmit)
        waitFor { get().findViewById<View>(R.id.btnSubmit)?.isEnabled != false }
    }

    /** With the lock on, no copy of the vault key is wrapped by the device key alone. */
    private fun assertNoDeviceWrap() = assertEquals("", vault.metaStore.loadVaultMeta()!!.wrapDevice)

    private fun ActivityController<MainActivity>.error() = view<TextView>(R.id.tvError).text.toString()

    /**
     * There is no waitFor here, so every unlock outcome the tests check must already show after
     * tap's idle().
     */
    private fun ActivityController<MainActivity>.unlock(password: String) {
        type(R.id.etPassword, password)
        tap(R.id.btnUnlock)
    }

    @Test
    fun enablingTheLockFromSettings() {
        val app = launch()
        app.tap(R.id.btnSettings)
        app.tap(R.id.btnToggleLock)
        assertTrue(app.screen is LockSetupFragment)
        app.submit("12345", "12345")
        assertEquals(app.get().getString(R.string.err_lock_length), app.error())
        app.submit(LOCK, "123457")
        assertEquals(app.get().getString(R.string.err_mismatch), app.error())
        // A valid pair keeps the same LockSetupFragment but switches its mode to asking for the
        // recovery phrase.
        app.submit(LOCK, LOCK)
        assertEquals("setup_recovery", (app.screen as LockSetupFragment).modeProvider.value)

        app.submit("春眠不觉晓", "春眠不觉晓")
        assertEquals(app.get().getString(R.string.err_recovery_han), app.error())
        app.submit(PHRASE, PHRASE)
        waitFor { app.screen is HomeFragment }
        assertEquals("应用锁已启用", ShadowToast.getTextOfLatestToast())
        assertTrue(vault.isLockEnabled)
        assertTrue(vault.verifyLockPassword(LOCK))
        // Once the lock is on, the metadata keeps no copy of the key wrapped by the device key
        // alone, so the lock password is needed to open the vault.
        assertNoDeviceWrap()

        app.tap(R.id.btnSettings)
        assertEquals(app.get().getString(R.string.lock_status_on), app.view<TextView>(R.id.tvLockStatus).text.toString())
        assertEquals(View.VISIBLE, app.view<View>(R.id.btnChangeLock).visibility)
    }

    @Test
    fun unlockWrongPasswordsCooldownAndRightPassword() {
        val app = locked()
        app.unlock("000000")
        // One wrong try out of five leaves 4. A fifth wrong try wipes the vault, as the next test
        // shows.
        assertEquals(app.get().getString(R.string.fail_remaining, 4), app.error())
        app.unlock("000000")
        app.unlock("000000")
        // After three wrong tries, both unlock and recovery are disabled and a countdown of about
        // an hour is shown. The regex accepts 59 or 60 minutes so the check passes if a second
        // ticks by.
        assertFalse(app.view<View>(R.id.btnUnlock).isEnabled)
        assertFalse(app.view<View>(R.id.btnRecover).isEnabled)
        assertTrue(app.error().matches(Regex(".*(59|60):\\d\\d.*")))

        // Clears the counters and cooldown instead of waiting. A new activity is launched because
        // the old one still has its buttons disabled.
        vault.session.save(FailState(0, 0, 0L, false))
        val again = launch()
        again.unlock(LOCK)
        assertTrue(again.screen is HomeFragment)
        // A right password decrypts the entries into the static cache.
        assertEquals(listOf("Mail"), VaultService.cachedEntries()!!.map { it.appName })
        assertNoDeviceWrap()
        // Saving entries while unlocked must not bring back a device-only wrap either.
        vault.saveEntries(VaultService.cachedEntries()!!)
        assertNoDeviceWrap()
    }

    @Test
    fun fifthWrongPasswordWipesAndShowsTheWipedScreen() {
        val app = locked()
        // Four earlier lock failures, so the next wrong password is the fifth.
        vault.session.save(FailState(4, 0, 0L, false))
        app.unlock("000000")
        assertTrue(app.screen is WipedFragment)
        assertTrue(vault.isWiped)
    }

    @Test
    fun recoveryHintPhraseCheckAndReset() {
        val app = locked()
        app.tap(R.id.btnRecover)
        assertTrue(app.screen is RecoverFragment)
        app.tap(R.id.btnShowPhraseHint)
        // The hint arguments are the 3rd, 6th and 10th characters of PHRASE.
        assertEquals(app.get().getString(R.string.phrase_hint_format, "不", "处", "鸟"), app.view<TextView>(R.id.tvPhraseHint).text.toString())
        app.tap(R.id.btnShowPhraseHint)
        assertEquals(View.GONE, app.view<View>(R.id.tvPhraseHint).visibility)

        // A phrase of the wrong length is refused on the form and is not counted: recoveryFails
        // stays 0.
        app.type(R.id.etPassword, "春眠不觉晓")
        app.tap(R.id.btnSubmit)
        assertEquals(app.get().getString(R.string.err_recovery_han), app.error())
        assertEquals(0, vault.session.load().recoveryFails)
        // A wrong phrase of the right length (ten Han characters) is counted, leaving 4 tries.
        app.type(R.id.etPassword, "夜来风雨声花落知多少")
        app.tap(R.id.btnSubmit)
        assertEquals(app.get().getString(R.string.fail_remaining, 4), app.error())

        app.type(R.id.etPassword, PHRASE)
        app.tap(R.id.btnSubmit)
        assertEquals("reset_lock", (app.screen as LockSetupFragment).modeProvider.value)
        app.submit("654321", "654321")
        waitFor { app.screen is HomeFragment }
        // Only the key is cleared, leaving the cache. The next launch must then ask for the new
        // password 654321, set through reset_lock.
        VaultService.vaultKey = null
        val again = launch()
        again.unlock("654321")
        assertTrue(again.screen is HomeFragment)
    }

    @Test
    fun fifthWrongPhraseWipes() {
        val app = locked()
        // The second field holds recovery-phrase failures. Four of them make this wrong phrase the
        // fifth.
        vault.session.save(FailState(0, 4, 0L, false))
        app.tap(R.id.btnRecover)
        app.type(R.id.etPassword, "夜来风雨声花落知多少")
        app.tap(R.id.btnSubmit)
        assertTrue(app.screen is WipedFragment)
        assertFalse(vault.isInitialized)
    }

    @Test
    fun recoveryDuringACooldownSaysHowLongToWait() {
        val app = locked()
        app.tap(R.id.btnRecover)
        // Sets a cooldown 600,000 ms (10 minutes) ahead after the recovery screen is open. Even
        // the right phrase is then refused with a wait of 09:xx or 10:xx, and the screen stays.
        vault.session.save(FailState(3, 0, System.currentTimeMillis() + 600_000L, false))
        app.type(R.id.etPassword, PHRASE)
        app.tap(R.id.btnSubmit)
        assertTrue(app.error().matches(Regex(".*(09|10):\\d\\d.*")))
        assertTrue(app.screen is RecoverFragment)
    }

    @Test
    fun changingTheLockPasswordAndThePhrase() {
        val app = locked()
        app.unlock(LOCK)
        app.tap(R.id.btnSettings)
        app.tap(R.id.btnChangeLock)
        // On the change screen the fields are the current password and the new one. A wrong
        // current password gives err_unlock.
        app.submit("000000", "abcdef")
        assertEquals(app.get().getString(R.string.err_unlock), app.error())
        app.submit(LOCK, "abcdef")
        waitFor { app.screen is SettingsFragment }
        assertEquals("开锁密码已修改", ShadowToast.getTextOfLatestToast())
        assertTrue(vault.verifyLockPassword("abcdef"))
        assertNoDeviceWrap()

        app.tap(R.id.btnChangeRecovery)
        // Here the fields are the current phrase and the new phrase.
        app.submit("夜来风雨声花落知多少", "白日依山尽黄河入海流")
        assertEquals(app.get().getString(R.string.err_recovery), app.error())
        app.submit(PHRASE, "白日依山尽黄河入海流")
        waitFor { app.screen is SettingsFragment }
        assertEquals("找回口令已修改", ShadowToast.getTextOfLatestToast())
        assertNoDeviceWrap()
        // The new phrase passes recovery. The second argument becomes the phrase again, as the
        // hint check in VaultServiceTest shows.
        assertTrue(vault.recoverVault("白日依山尽黄河入海流", PHRASE))
    }

    @Test
    fun disablingTheLockAboutAndBack() {
        val app = locked()
        app.unlock(LOCK)
        app.tap(R.id.btnSettings)
        app.tap(R.id.btnToggleLock)
        // Disabling the lock asks for the password in a dialog. A wrong one leaves the lock on.
        dialog("000000")
        assertEquals(app.get().getString(R.string.err_unlock), ShadowToast.getTextOfLatestToast())
        assertTrue(vault.isLockEnabled)
        app.tap(R.id.btnToggleLock)
        dialog(LOCK)
        assertEquals("应用锁已关闭", ShadowToast.getTextOfLatestToast())
        assertFalse(vault.isLockEnabled)
        assertEquals(app.get().getString(R.string.lock_status_off), app.view<TextView>(R.id.tvLockStatus).text.toString())

        app.tap(R.id.btnAbout)
        assertEquals(View.VISIBLE, app.view<View>(R.id.tvAbout).visibility)
        app.tap(R.id.btnAbout)
        assertEquals(View.GONE, app.view<View>(R.id.tvAbout).visibility)
        (app.screen as SettingsFragment).binding!!.toolbar.let { bar ->
            (0 until bar.childCount).map { bar.getChildAt(it) }.first { it is android.widget.ImageButton }.performClick()
        }
        idle()
        assertTrue(app.screen is HomeFragment)

        // With the lock off, a relaunch after dropping memory opens Home directly and reloads the
        // entries with the device key.
        dropMemory()
        assertTrue(launch().screen is HomeFragment)
        assertEquals(listOf("Mail"), VaultService.cachedEntries()!!.map { it.appName })
    }

    @Test
    fun screenOffAndALongStopLockTheApp() {
        // While no lock is set, a screen-off broadcast keeps the key in memory.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        idle()
        assertTrue(VaultService.vaultKey != null)

        val app = locked()
        app.unlock(LOCK)
        // With the lock on, screen-off drops the key, and the next launch shows the lock screen.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        idle()
        assertNull(VaultService.vaultKey)
        assertTrue(launch().screen is LockFragment)

        val other = locked()
        other.unlock(LOCK)
        other.pause().stop()
        // Pretends the activity stopped 61 s ago, so starting it again counts as a long stop and
        // locks the app.
        other.get().lastStoppedTime = System.currentTimeMillis() - 61_000
        other.start().resume()
        idle()
        assertTrue(other.screen is LockFragment)
        assertNull(VaultService.vaultKey)
    }
}
