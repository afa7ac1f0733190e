/*
 * Clears the vault key and entry cache held statically in VaultService when the screen turns off.
 * It does nothing when the lock is off.
 */
package com.pelvoto.passwordvault

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.lockout.CryptoUtils
import app.lockout.VaultService

/** Screen off with the lock on: the key and entries leave memory, so the next start asks to unlock. */
class ScreenOffReceiver(private val app: VaultApp) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (!app.getVault().isLockEnabled) return
        // The wipe runs while the field still refers to the array.
        CryptoUtils.wipe(VaultService.vaultKey)
        VaultService.vaultKey = null
        VaultService.entriesCache = null
    }
}
