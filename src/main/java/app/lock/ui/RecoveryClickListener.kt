package app.lock.ui

import android.util.Log
import android.view.View
import androidx.core.os.bundleOf
import com.pelvoto.passwordvault.R
import com.pelvoto.passwordvault.ui.MainActivity
import core.ServiceLocator
import app.lockout.CryptoUtils
import lockout.DecryptFailed
import app.lockout.EntriesResult
import app.lockout.FailState
import app.lockout.FailedAttempt
import app.lockout.StateMarker
import lockout.VaultMissing
import lockout.VaultSession

/**
 * Action 0 toggles the phrase hint; any other action value attempts recovery with the typed
 * phrase.
 */
class RecoveryClickListener(
    val fragment: RecoverFragment,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val frag: RecoverFragment = fragment

        when (action) {
            0 -> {
                if (!frag.recoverFlag) {
                    val locator = ServiceLocator.get()
                    val meta = locator.vaultService().metaStore.read()

                    // Stored hint is "a|b|c"; only the first character of each part is shown
                    val phrase = meta?.recoveryHint
                        ?.split("|")
                        ?.takeIf {
                            // The hint must split into exactly three non-empty parts. "a|b" or
                            // "a||c" yields null, which shows the missing-hint text.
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
                    frag.binding.btnTogglePhraseHint.setText(R.string.btn_hide)
                    frag.recoverFlag = true
                } else {
                    frag.binding.tvPhraseHint.visibility = View.GONE
                    frag.binding.btnTogglePhraseHint.setText(R.string.btn_show_phrase_hint)
                    frag.recoverFlag = false
                }
            }

            else -> {
                frag.binding.tvError.visibility = View.GONE
                val input = frag.binding.etRecovery.text?.toString() ?: ""

                val hanCount = CryptoUtils.countHanCharacters(input)
                // Fewer than 10 Han characters is rejected here, before key derivation, and never
                // counts as a failed recovery attempt.
                if (hanCount >= 10) {
                    val locator = ServiceLocator.get()
                    val service = locator.vaultService()
                    // A wiped vault is checked before the lockout store is loaded, so no failure
                    // is recorded.
                    val result = if (service.isWiped()) {
                        StateMarker.WIPED
                    } else if (!service.hasRecoveryPhrase()) {
                        // With no recovery phrase configured, the result reports 0 remaining
                        // without changing any counter.
                        FailedAttempt(0, false)
                    } else {
                        val store = service.lockoutStore
                        val state = store.load()
                        if (state.wiped) {
                            StateMarker.WIPED
                        } else if (state.cooldownUntil > System.currentTimeMillis()) {
                            StateMarker.COOLDOWN
                        } else {
                            val meta = service.metaStore.read()
                            // Missing metadata is handled the same as a wiped vault.
                            if (meta == null) {
                                StateMarker.WIPED
                            } else {
                                val salt = CryptoUtils.decode(meta.saltRecovery)
                                val recoveryKey = CryptoUtils.deriveKey(input.toCharArray(), salt)
                                // recoveryKey is wiped in finally, so it is cleared even if unwrap
                                // throws.
                                val masterKey = try {
                                    CryptoUtils.unwrap(meta.wrapRecovery, recoveryKey)
                                } finally {
                                    CryptoUtils.wipe(recoveryKey)
                                }
                                if (masterKey != null) {
                                    // Success keeps the PIN failure count and passes 0 as the
                                    // second field.
                                    store.save(FailState(state.pinFailures, 0))
                                    VaultSession.setMasterKey(masterKey)
                                    when (val opened = service.vaultStore.open(masterKey)) {
                                        is EntriesResult -> VaultSession.setEntries(opened.entries)
                                        VaultMissing -> VaultSession.setEntries(emptyList())
                                        // Decrypt failure is only logged; the master key stays set
                                        // in the session and the result is still RECOVERED.
                                        DecryptFailed -> Log.e("VaultService", "recover: vault decrypt failed, keep files")
                                        else -> {}
                                    }
                                    // The local master key array is wiped only after the session
                                    // is set and the vault is opened with it.
                                    CryptoUtils.wipe(masterKey)
                                    StateMarker.RECOVERED
                                } else {
                                    // Five wrong phrases wipe the vault
                                    val failures = state.recoveryFailures + 1
                                    // Saved count 3 gives failures 4 and 1 remaining; a wrong
                                    // phrase with 4 already saved wipes everything.
                                    if (failures < 5) {
                                        store.save(state.copy(recoveryFailures = failures))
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
                            frag.binding.tvError.setText(R.string.cooldown_msg)
                            frag.binding.tvError.visibility = View.VISIBLE
                        }

                        StateMarker.RECOVERED -> {
                            (frag.activity as MainActivity).replaceFragment(
                                LockSetupFragment().apply {
                                    arguments = bundleOf(
                                        "mode" to "reset_lock"
                                    )
                                },
                                addToBackStack = true
                            )
                        }

                        StateMarker.WIPED -> {
                            (frag.activity as MainActivity).replaceFragment(
                                WipedFragment(),
                                addToBackStack = false
                            )
                        }

                        is FailedAttempt -> {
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
