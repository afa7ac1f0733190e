/*
 * Handles the lock screen's unlock and reset buttons. For unlock, it reads the typed password and
 * the saved session state, then settles on one outcome: wiped, cooldown, recovered after a
 * successful key unwrap, or a failed attempt with the tries that remain. Only after that outcome
 * is fixed does it touch the UI, routing to home, to the wiped screen, to the cooldown display or
 * to an error message. The fail count persists in the session between clicks, so repeated wrong
 * passwords escalate to a timed cooldown and then to a vault reset.
 */
package app.lock.ui

import android.util.Log
import android.view.View
import com.pelvoto.passwordvault.R
import com.pelvoto.passwordvault.VaultApp
import com.pelvoto.passwordvault.ui.MainActivity
import app.lockout.CryptoUtils
import app.lockout.DecryptFailed
import app.lockout.EntriesResult
import app.lockout.FailState
import app.lockout.FailedAttempt
import app.lockout.NoVaultFile
import app.lockout.StateMarker
import app.lockout.VaultService

class UnlockClickListener(
    private val owner: LockFragment,
    private val action: Int
) : View.OnClickListener {
        override fun onClick(v: View) {
            when (action) {
                0 -> {
                    // unlock button
                    val vault = VaultApp.instance.vault
                    // Checked before the password is read, so a wiped vault never reaches key
                    // derivation.
                    if (vault.isWiped) {
                        // vault is wiped, show the wiped screen
                        (owner.activity as MainActivity)
                            .replaceFragment(WipedFragment(), false)
                        return
                    }

                    val binding = owner.binding!!
                    val password = binding.etPassword.text?.toString() ?: ""
                    val result = if (vault.isWiped) {
                        StateMarker.WIPED
                    } else {
                        val state = vault.session.load()
                        if (state.wiped) {
                            StateMarker.WIPED
                        } else if (state.cooldownUntil > System.currentTimeMillis()) {
                            StateMarker.COOLDOWN
                        } else {
                            val meta = vault.metaStore.loadVaultMeta()
                            // Missing metadata is treated the same as a wiped vault.
                            if (meta == null) {
                                StateMarker.WIPED
                            } else if (meta.lockEnabled && meta.wrapLock.isNotEmpty()) {
                                val salt = CryptoUtils.decodeBase64(meta.saltLock)
                                // The key comes from the typed password and the stored salt, and
                                // the finally block wipes it even if unwrapping throws.
                                val passwordKey = CryptoUtils.deriveKey(password.toCharArray(), salt)
                                val masterKey = try {
                                    CryptoUtils.decryptWrapped(meta.wrapLock, passwordKey)
                                } finally {
                                    CryptoUtils.wipe(passwordKey)
                                }
                                // A null result means the typed password did not unwrap the stored
                                // key.
                                if (masterKey == null) {
                                    // Three failures start an hour-long cooldown, the fifth wipes the vault
                                    val attempts = state.lockFails + 1
                                    if (attempts >= 5) {
                                        vault.resetVault()
                                        StateMarker.WIPED
                                    } else if (attempts >= 3) {
                                        vault.session.save(
                                            FailState.copy(
                                                state, attempts, 0,
                                                System.currentTimeMillis() + 3600000L, 2
                                            )
                                        )
                                        FailedAttempt(5 - attempts, true)
                                    } else {
                                        // Below three failures the new count is saved with no
                                        // cooldown end; with lockFails 0 the error reports 4 tries
                                        // remaining.
                                        vault.session.save(FailState.copy(state, attempts, 0, 0L, 6))
                                        FailedAttempt(5 - attempts, false)
                                    }
                                } else {
                                    // On success, the metadata is saved with wrapDevice emptied
                                    // and the session is replaced by one with no failures and no
                                    // cooldown.
                                    vault.metaStore.saveVaultMeta(meta.copy(wrapDevice = ""))
                                    vault.session.save(FailState(0, 0L, false, 15))
                                    VaultService.setVaultKey(masterKey)
                                    // Entries are read with the unwrapped key into the cache; a
                                    // missing vault file gives an empty cache, and a decrypt
                                    // failure only logs, leaving the files in place.
                                    when (val loaded = vault.entryStore.read(masterKey)) {
                                        is EntriesResult -> VaultService.setEntriesCache(loaded.entries)
                                        NoVaultFile -> VaultService.setEntriesCache(emptyList())
                                        DecryptFailed -> Log.e("VaultService", "unlock: vault decrypt failed, keep files")
                                        else -> {}
                                    }
                                    // The local key copy is wiped after the read, and the result
                                    // is RECOVERED even when decryption of the entries failed.
                                    CryptoUtils.wipe(masterKey)
                                    StateMarker.RECOVERED
                                }
                            } else if (!vault.autoUnlock()) {
                                StateMarker.WIPED
                            } else {
                                StateMarker.RECOVERED
                            }
                        }
                    }

                    // All UI changes happen here, after every change to the vault and session has
                    // already been saved.
                    when (result) {
                        StateMarker.RECOVERED -> {
                            (owner.activity as MainActivity).navigateHome()
                        }
                        StateMarker.WIPED -> {
                            (owner.activity as MainActivity)
                                .replaceFragment(WipedFragment(), false)
                        }
                        StateMarker.COOLDOWN -> {
                            owner.updateCooldown()
                        }
                        is FailedAttempt -> {
                            // The failure that starts a cooldown goes straight to the cooldown
                            // display instead of showing a remaining count.
                            if (result.cooldown) {
                                owner.updateCooldown()
                            } else {
                                val b = owner.binding!!
                                b.tvError.text = owner.getString(
                                    R.string.fail_remaining,
                                    result.remainingBeforeWipe
                                )
                                b.tvError.visibility = View.VISIBLE
                            }
                        }
                        else -> {}
                    }
                }
                else -> {
                    // reset button
                    val vault = VaultApp.instance.vault
                    val now = System.currentTimeMillis()
                    // Recovery opens only when no cooldown is running; a cooldownUntil of 0 or a
                    // time in the past gives a value of zero or less.
                    val cooldownLeft = vault.session.load().cooldownUntil - now
                    if (cooldownLeft <= 0) {
                        (owner.activity as MainActivity)
                            .replaceFragment(RecoverFragment(), true)
                    } else {
                        owner.updateCooldown()
                    }
                }
            }
        }
    }
