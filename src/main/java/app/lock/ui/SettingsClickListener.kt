/*
 * Dispatches settings-screen taps by action code. Code 1 toggles the app lock: when it is on, a
 * password dialog routes to DialogClickListener mode 0, otherwise LockSetupFragment opens in setup
 * mode. Codes 2 and 3 open LockSetupFragment to change the lock or the recovery data. Codes 4 and
 * 5 start backup export and import through dialogs, 0 goes back, and any other code toggles the
 * about text.
 */
package app.lock.ui

import android.text.InputType
import android.view.View
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.appcompat.app.AlertDialog
import com.pelvoto.passwordvault.R
import com.pelvoto.passwordvault.VaultApp
import com.pelvoto.passwordvault.ui.MainActivity

class SettingsClickListener(
    val owner: SettingsFragment,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            1 -> {
                val vault = VaultApp.instance.vault
                // The lock state is read at tap time, so the same button disables the lock or
                // opens setup depending on the current vault.
                if (vault.isLockEnabled) {
                    val input = EditText(owner.requireContext()).apply { hint = owner.getString(R.string.setup_lock_title); inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD }
                    AlertDialog.Builder(owner.requireContext()).apply {
                        setTitle(R.string.btn_disable_lock); setMessage(R.string.disable_lock_confirm); setView(input)
                        setPositiveButton(R.string.btn_disable_lock, DialogClickListener(vault, input, owner))
                        setNegativeButton(android.R.string.cancel, null); show()
                    }
                } else {
                    (owner.activity as MainActivity).replaceFragment(LockSetupFragment().apply { arguments = bundleOf("mode" to "setup_lock") }, true)
                }
            }
            2 -> (owner.activity as MainActivity).replaceFragment(LockSetupFragment().apply { arguments = bundleOf("mode" to "change_lock") }, true)
            3 -> (owner.activity as MainActivity).replaceFragment(LockSetupFragment().apply { arguments = bundleOf("mode" to "change_recovery") }, true)
            4 -> {
                val pw = EditText(owner.requireContext()).apply { hint = "\u8bbe\u7f6e\u5907\u4efd\u53e3\u4ee4\uff08\u7528\u4e8e\u52a0\u5bc6 .mmkbak\uff09"; inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD }
                AlertDialog.Builder(owner.requireContext()).apply {
                    setTitle(R.string.btn_export); setMessage("\u8bf7\u8f93\u5165\u5907\u4efd\u53e3\u4ee4\uff08\u8bf7\u7262\u8bb0\uff0c\u5bfc\u5165\u65f6\u9700\u8981\uff09"); setView(pw)
                    // BackupClickListener receives the EditText rather than its text, since the
                    // password is typed after the dialog opens.
                    setPositiveButton(R.string.btn_export, BackupClickListener(pw, owner)); setNegativeButton(android.R.string.cancel, null); show()
                }
            }
            5 -> {
                AlertDialog.Builder(owner.requireContext()).apply {
                    // Import only asks for confirmation here; DialogChoiceListener mode 0 takes
                    // over once it is confirmed.
                    setMessage(R.string.confirm_import); setPositiveButton(R.string.btn_import, DialogChoiceListener(0, owner)); setNegativeButton(android.R.string.cancel, null); show()
                }
            }
            0 -> owner.parentFragmentManager.popBackStack()
            else -> {
                // The about text is rebuilt on every tap and then flipped between VISIBLE and
                // GONE, so taps alternate between showing and hiding it.
                owner.binding!!.tvAbout.text = owner.getString(R.string.about_body, "1.0.1", owner.getString(R.string.privacy_body))
                owner.binding!!.tvAbout.visibility = if (owner.binding!!.tvAbout.isVisible) android.view.View.GONE else android.view.View.VISIBLE
            }
        }
    }
}
