/*
 * Handles the positive button of two settings dialogs, with the mode chosen by the secondary
 * constructor used. Mode 0 turns the app lock off after checking the typed lock password. It
 * recovers the vault key from its password-wrapped copy, rewraps it with the device key, saves the
 * unlocked metadata and swaps the in-memory key. Mode 1 checks a backup password and hands import
 * of the chosen file to the settings fragment's executor.
 */
package app.lock.ui

import android.content.DialogInterface
import android.net.Uri
import android.widget.EditText
import android.widget.Toast
import app.lockout.CryptoUtils
import app.lockout.FailState
import app.lockout.VaultService
import app.lockout.wrapWithDeviceKey
import com.pelvoto.passwordvault.R

class DialogClickListener private constructor(
    val mode: Int,
    val input: EditText,
    val owner: SettingsFragment,
    val payload: Any
) : DialogInterface.OnClickListener {
    constructor(vault: VaultService, input: EditText, owner: SettingsFragment) : this(0, input, owner, vault)
    constructor(input: EditText, owner: SettingsFragment, uri: Uri) : this(1, input, owner, uri)

    override fun onClick(di: DialogInterface, i: Int) {
        when (mode) {
            0 -> {
                val vault = payload as VaultService
                val lockPassword = input.text.toString()
                // A wrong password, missing metadata or failed unwrap each end with the same error
                // toast and leave the lock untouched.
                if (!vault.verifyLockPassword(lockPassword)) return Toast.makeText(owner.requireContext(), R.string.err_unlock, Toast.LENGTH_SHORT).show()
                val meta = vault.metaStore.loadVaultMeta() ?: return Toast.makeText(owner.requireContext(), R.string.err_unlock, Toast.LENGTH_SHORT).show()
                val salt = CryptoUtils.decodeBase64(meta.saltLock)
                val chars = lockPassword.toCharArray()
                val wrap = CryptoUtils.deriveKey(chars, salt)
                // The password-derived key is wiped in finally, so it is erased even if decryption
                // throws.
                val keK = try {
                    CryptoUtils.decryptWrapped(meta.wrapLock, wrap)
                } finally {
                    CryptoUtils.wipe(wrap)
                }
                if (keK == null) return Toast.makeText(owner.requireContext(), R.string.err_unlock, Toast.LENGTH_SHORT).show()
                try {
                    // Lock fields are cleared; the first, eighth and last fields keep their current values.
                    val lockOffMeta = meta.copy(saltLock = "", saltRecovery = "", wrapLock = "", wrapRecovery = "", wrapDevice = keK.wrapWithDeviceKey(), lockEnabled = false, recoveryHint = "")
                    vault.metaStore.saveVaultMeta(lockOffMeta)
                    // The failed-attempt state is reset only after the unlocked metadata has been
                    // saved.
                    vault.session.save(FailState(0, 0L, false, 15))
                    val oldVmk = VaultService.vaultKey
                    // A copy is installed because keK itself is wiped in the finally below; the
                    // previous key is wiped only after the swap.
                    VaultService.vaultKey = keK.copyOf()
                    CryptoUtils.wipe(oldVmk)
                    System.currentTimeMillis()
                } finally {
                    CryptoUtils.wipe(keK)
                }
                Toast.makeText(owner.requireContext(), "\u5e94\u7528\u9501\u5df2\u5173\u95ed", Toast.LENGTH_SHORT).show()
                owner.refreshLockState()
            }
            1 -> {
                val uri = payload as Uri
                // The password is trimmed before the length check, so "  abc12 " counts as five
                // characters and is rejected.
                val pwd = input.text.toString().trim()
                if (pwd.length < 6) return Toast.makeText(owner.requireContext(), "\u5907\u4efd\u53e3\u4ee4\u81f3\u5c11 6 \u4f4d", Toast.LENGTH_SHORT).show()
                Toast.makeText(owner.requireContext(), "\u6b63\u5728\u89e3\u5bc6\u5907\u4efd\u2026", Toast.LENGTH_SHORT).show()
                // importBackup runs on executor, off the main thread. This handler returns right
                // away.
                owner.executor.execute { owner.importBackup(uri, pwd) }
            }
        }
    }
}
