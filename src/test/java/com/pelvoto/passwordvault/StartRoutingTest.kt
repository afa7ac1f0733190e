/*
 * Checks which screen MainActivity opens at start for each stored vault state: no consent yet,
 * locked with no key in memory, unlocked device vault after a restart, and wiped. Each test
 * prepares that state directly on the app's VaultService after hostReset, then launches and checks
 * the fragment in R.id.container.
 */
package com.pelvoto.passwordvault

import app.lock.ui.HomeFragment
import app.lock.ui.LockFragment
import app.lock.ui.PrivacyFragment
import app.lock.ui.WipedFragment
import app.lockout.VaultService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartRoutingTest {
    private lateinit var vault: VaultService

    @Before
    fun setUp() {
        hostReset()
        vault = VaultApp.instance.getVault()
    }

    @Test
    fun freshInstallAsksForConsentThenOpensANewDeviceVault() {
        val app = launch()
        assertTrue(app.screen is PrivacyFragment)
        assertFalse(vault.isInitialized)

        app.tap(R.id.btnAgree)
        assertTrue(app.screen is HomeFragment)
        assertTrue(vault.prefs.getBoolean("privacy_ok", false))
        assertTrue(vault.isInitialized)
        // Agreeing replaces the privacy screen without adding a back-stack entry.
        assertEquals(0, app.get().supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun lockedVaultWithoutAKeyShowsTheLockScreen() {
        vault.prefs.edit().putBoolean("privacy_ok", true).apply()
        vault.createDeviceVault()
        vault.createVault("123456", "春眠不觉晓处处闻啼鸟")
        // createVault leaves the key in memory. Clearing it models a fresh process.
        VaultService.vaultKey = null
        assertTrue(launch().screen is LockFragment)
    }

    @Test
    fun unlockedDeviceVaultOpensHomeAfterARestart() {
        vault.prefs.edit().putBoolean("privacy_ok", true).apply()
        vault.createDeviceVault()
        vault.saveEntries(listOf(entry("a", "Mail")))
        dropMemory()
        assertTrue(launch().screen is HomeFragment)
        assertEquals(listOf("Mail"), VaultService.cachedEntries()!!.map { it.appName })
    }

    @Test
    fun wipedVaultShowsTheWipedScreenAndStartsOver() {
        vault.createDeviceVault()
        // resetVault leaves the wiped marker that routes to WipedFragment. btnReinit then clears
        // it and creates a new device vault.
        vault.resetVault()
        val app = launch()
        assertTrue(app.screen is WipedFragment)

        app.tap(R.id.btnReinit)
        assertTrue(app.screen is HomeFragment)
        assertFalse(vault.isWiped)
        assertTrue(vault.isInitialized)
    }
}
