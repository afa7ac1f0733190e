/*
 * Drives the two buttons of the recovery screen, picked by the action number: action 0 toggles a
 * hint made of the first character of each of three stored parts, and any other value checks a
 * typed recovery phrase. The phrase check reads the session fail state and the vault metadata,
 * derives a key from the phrase and stored salt, and tries to unwrap the master key with it. Every
 * outcome becomes a StateMarker or a FailedAttempt, and a second when block turns that value into
 * a screen change. The fragment's recoverFlag keeps the hint's shown or hidden state between
 * clicks.
 */
package app.lock.ui

import android.util.Log
import android.view.View
import androidx.core.os.bundleOf
import com.pelvoto.passwordvault.R
import com.pelvoto.passwordvault.ui.MainActivity
import com.pelvoto.passwordvault.VaultApp
import app.lockout.CryptoUtils
import app.lockout.DecryptFailed
import app.lockout.EntriesResult
import app.lockout.FailState
import app.lockout.FailedAttempt
import app.lockout.StateMarker
import app.lockout.NoVaultFile
import app.lockout.VaultService
import java.util.concurrent.TimeUnit

/**
 * With action 0 the hint is toggled; with any other action the phrase in etPassword is checked.
 */
class RecoveryClickListener(
    val fragment: RecoverFragment,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val frag: RecoverFragment = fragment

        when (action) {
            0 -> {
                // A false recoverFlag means the hint is hidden, so this branch fills it, shows it
                // and flips the flag so the next click hides it.
                if (!frag.recoverFlag) {
                    val meta = VaultApp.instance.vault.metaStore.loadVaultMeta()

                    // Stored hint is "a|b|c"; only the first character of each part is shown
                    val phrase = meta?.recoveryHint
                        ?.split("|")
                        ?.takeIf {
                            // Only exactly three non-empty parts pass, so first() cannot throw.
                            // For example, "sun|moon|star" gives s, m and t, while "a||c", "a|b"
                            // or missing metadata give null.
                            it.size == 3 && it.all { c -> c.isNotEmpty() }
                        }
                        ?.let {
                            Triple(
                                it[0].first(),
                                it[1].first(),
                                it[2].first()
                            )
                        }

                    resolvePhraseHint(phrase, frag)

                    frag.binding.tvPhraseHint.visibility = View.VISIBLE
                    frag.binding.btnShowPhraseHint.setText(R.string.btn_hide)
                    frag.recoverFlag = true
                } else {
                    frag.binding.tvPhraseHint.visibility = View.GONE
                    frag.binding.btnShowPhraseHint.setText(R.string.btn_show_phrase_hint)
                    frag.recoverFlag = false
                }
            }

            else -> {
                // Clears any earlier error before the new attempt.
                frag.binding.tvError.visibility = View.GONE
                val input = frag.binding.etPassword.text?.toString() ?: ""

                val hanCount = CryptoUtils.countHanCharacters(input)
                // Input with fewer than 10 Han characters gets only err_recovery_han. No key is
                // derived and no failure is counted for it.
                if (hanCount >= 10) {
                    val service = VaultApp.instance.vault
                    // Checks run in this order: the service wipe flag, a missing recovery phrase,
                    // the session wipe flag, an active cooldown, and then missing metadata, which
                    // is treated as wiped. A missing phrase gives FailedAttempt(0, false), so 0
                    // remaining is shown.
                    val result = if (service.isWiped) {
                        StateMarker.WIPED
                    } else if (!service.hasRecoveryPhrase()) {
                        FailedAttempt(0, false)
                    } else {
                        val store = service.session
                        val state = store.load()
                        if (state.wiped) {
                            StateMarker.WIPED
                        } else if (state.cooldownUntil > System.currentTimeMillis()) {
                            StateMarker.COOLDOWN
                        } else {
                            val meta = service.metaStore.loadVaultMeta()
                            if (meta == null) {
                                StateMarker.WIPED
                            } else {
                                val salt = CryptoUtils.decodeBase64(meta.saltRecovery)
                                val recoveryKey = CryptoUtils.deriveKey(input.toCharArray(), salt)
                                // The finally block wipes the derived recovery key even if
                                // decryptWrapped throws. A null result means the phrase was wrong.
                                val masterKey = try {
                                    CryptoUtils.decryptWrapped(meta.wrapRecovery, recoveryKey)
                                } finally {
                                    CryptoUtils.wipe(recoveryKey)
                                }
                                if (masterKey != null) {
                                    // On success, lockFails is kept, and the recovery failures and
                                    // the cooldown are reset to zero.
                                    store.save(FailState(state.lockFails, 0, 0L, false))
                                    VaultService.setVaultKey(masterKey)
                                    // A vault that fails to decrypt is only logged and its files
                                    // are left in place. The key is still set and the result is
                                    // still RECOVERED.
                                    when (val opened = service.entryStore.read(masterKey)) {
                                        is EntriesResult -> VaultService.setEntriesCache(opened.entries)
                                        NoVaultFile -> VaultService.setEntriesCache(emptyList())
                                        DecryptFailed -> Log.e("VaultService", "recover: vault decrypt failed, keep files")
                                        else -> {}
                                    }
                                    CryptoUtils.wipe(masterKey)
                                    StateMarker.RECOVERED
                                } else {
                                    // Five wrong phrases wipe the vault
                                    val failures = state.recoveryFails + 1
                                    // For example, a stored recoveryFails of 2 becomes 3, which is
                                    // saved and shows 2 tries left. With 4 stored, the fifth wrong
                                    // phrase calls wipeAll instead.
                                    if (failures < 5) {
                                        store.save(FailState.copy(state, 0, failures, 0L, 5))
                                        FailedAttempt(5 - failures, false)
                                    } else {
                                        service.wipeAll()
                                        StateMarker.WIPED
                                    }
                                }
                            }
                        }
                    }

                    when (result) {
                        StateMarker.COOLDOWN -> {
                            // The state is loaded again to get the time left. For example, 95000
                            // ms left formats as "01:35".
                            val left = service.session.load().cooldownUntil - System.currentTimeMillis()
                            val wait = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(left), TimeUnit.MILLISECONDS.toSeconds(left) % 60)
                            frag.binding.tvError.text = frag.getString(R.string.cooldown_msg, wait)
                            frag.binding.tvError.visibility = View.VISIBLE
                        }

                        // Opens lock setup in "reset_lock" mode so a new lock can be set after a
                        // correct phrase.
                        StateMarker.RECOVERED -> {
                            (frag.activity as MainActivity).replaceFragment(
                                LockSetupFragment().apply {
                                    arguments = bundleOf(
                                        "mode" to "reset_lock"
                                    )
                                },
                                true
                            )
                        }

                        // Any wiped outcome, including missing metadata, leads to WipedFragment.
                        StateMarker.WIPED -> {
                            (frag.activity as MainActivity).replaceFragment(
                                WipedFragment(),
                                false
                            )
                        }

                        is FailedAttempt -> {
                            // remainingBeforeWipe fills fail_remaining and is 0 when no recovery
                            // phrase exists.
                            frag.binding.tvError.text =
                                frag.getString(
                                    R.string.fail_remaining,
                                    result.remainingBeforeWipe
                                )
                            frag.binding.tvError.visibility = View.VISIBLE
                        }

                        else -> {}
                    }
                } else {
                    frag.binding.tvError.setText(R.string.err_recovery_han)
                    frag.binding.tvError.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun resolvePhraseHint(
        phrase: Triple<Char, Char, Char>?,
        frag: RecoverFragment
    ) {
        // A null phrase comes from missing metadata or a hint that is not three non-empty parts.
        if (phrase == null) {
            frag.binding.tvPhraseHint.setText(R.string.phrase_hint_missing)
        } else {
            frag.binding.tvPhraseHint.text = frag.getString(
                R.string.phrase_hint_format,
                phrase.first.toString(),
                phrase.second.toString(),
                phrase.third.toString()
            )
        }
    }
}
