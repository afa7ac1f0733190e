/*
 * Checks the typed lock password against the vault and starts the backup, with the passphrase
 * carried from the first dialog, only on a match; a mismatch shows an error toast instead. The
 * lock text is passed untrimmed, unlike the backup passphrase, and the dialog closes in both
 * cases.
 */
package app.lock.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import app.lockout.VaultService;
import com.pelvoto.passwordvault.R;

/** 确认身份弹窗的确定键：开锁密码正确才开始导出备份，否则提示错误。 */
public final class UnlockConfirmListener implements DialogInterface.OnClickListener {
    public final VaultService vault;
    public final EditText lockInput;
    public final SettingsFragment fragment;
    public final String pass;

    public UnlockConfirmListener(VaultService vault, EditText lockInput, SettingsFragment fragment, String pass) {
        this.vault = vault;
        this.lockInput = lockInput;
        this.fragment = fragment;
        this.pass = pass;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!vault.verifyLockPassword(lockInput.getText().toString())) {
            Toast.makeText(fragment.requireContext(), R.string.err_unlock, Toast.LENGTH_SHORT).show();
        } else {
            fragment.startBackup(pass);
        }
    }
}
