package app.lock.ui

import android.util.Log
import android.view.View
import com.pelvoto.passwordvault.R
import com.pelvoto.passwordvault.VaultApp
import com.pelvoto.passwordvault.ui.MainActivity
import app.lockout.CryptoUtils
import app.lockout.EntriesResult
import app.lockout.FailState
import app.lockout.UnlockResult
import app.lockout.VaultCache
import app.lockout.toEncodedString

class UnlockClickListener(
    private val owner: LockFragment,
    private val action: Int
) : View.OnClickListener {
        override fun onClick(v: View) {
            when (action) {
                0 -> {
                    // unlock button
                    val vault = VaultApp.instance.vaultService
                    if (vault.isWiped) {
                        // vault is wiped, direct to home
                        (owner.activity as MainActivity)
                            .replaceFragment(HomeFragment(), false)
                        return
                    }

                    val binding = owner.binding!!
                    val password = binding.etPassword.text?.toString() ?: ""
                    val result: UnlockResult = if (vault.isWiped) {
                        UnlockResult.Wiped
                    } else {
                        val state = vault.session.load()
                        if (state.wiped) {
                            UnlockResult.Wiped
                        } else if (state.cooldownUntil > System.currentTimeMillis()) {
                            UnlockResult.CoolingDown
                        } else {
                            val meta = vault.metaStore.load()
                            if (meta == null) {
                                UnlockResult.Wiped
                            } else if (meta.lockEnabled && meta.wrapLock.isNotEmpty()) {
                                val salt = CryptoUtils.decode(meta.saltLock)
                                val passwordKey = CryptoUtils.deriveKey(password.toCharArray(), salt)
                                val masterKey = try {
                                    CryptoUtils.unwrap(meta.wrapLock, passwordKey)
                                } finally {
                                    CryptoUtils.wipe(passwordKey)
                                }
                                if (masterKey == null) {
                                    // Three failures start an hour-long cooldown, the fifth wipes the vault
                                    val attempts = state.failCount + 1
                                    if (attempts >= 5) {
                                        vault.wipe()
                                        UnlockResult.Wiped
                                    } else if (attempts >= 3) {
                                        vault.session.save(
                                            state.copy(
                                                failCount = attempts,
                                                cooldownUntil = System.currentTimeMillis() + 3600000L
                                            )
                                        )
                                        UnlockResult.FailedAttempt(5 - attempts, true)
                                    } else {
                                        vault.session.save(state.copy(failCount = attempts))
                                        UnlockResult.FailedAttempt(5 - attempts, false)
                                    }
                                } else {
                                    vault.metaStore.save(meta.copy(sessionKey = masterKey.toEncodedString()))
                                    vault.session.save(FailState())
                                    VaultCache.setKey(masterKey)
                                    when (val loaded = vault.repository.load(masterKey)) {
                                        is EntriesResult.Loaded -> VaultCache.setEntries(loaded.entries)
                                        EntriesResult.NotFound -> VaultCache.setEntries(emptyList())
                                        EntriesResult.DecryptFailed -> Log.e("VaultService", "unlock: vault decrypt failed, keep files")
                                        else -> {}
                                    }
                                    CryptoUtils.wipe(masterKey)
                                    UnlockResult.Success
                                }
                            } else if (!vault.unlockWithoutPassword()) {
                                UnlockResult.Wiped
                            } else {
                                UnlockResult.Success
                            }
                        }
                    }

                    when (result) {
                        UnlockResult.Success -> {
                            (owner.activity as MainActivity).onUnlocked()
                        }
                        UnlockResult.Wiped -> {
                            (owner.activity as MainActivity)
                                .replaceFragment(HomeFragment(), false)
                        }
                        UnlockResult.CoolingDown -> {
                            owner.updateCooldown()
                        }
                        is UnlockResult.FailedAttempt -> {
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
                    val vault = VaultApp.instance.vaultService
                    val now = System.currentTimeMillis()
                    val cooldownLeft = vault.session.load().cooldownUntil - now
                    if (cooldownLeft <= 0) {
                        (owner.activity as MainActivity)
                            .replaceFragment(ResetFragment(), true)
                    } else {
                        owner.updateCooldown()
                    }
                }
            }
        }
    }
