/*
 * Handles the OK button of the backup-passphrase dialog. The entered passphrase is trimmed and
 * must be at least six characters. It then goes straight to the fragment's startBackup, or, when
 * the vault lock is on, it is held while a second dialog asks for the lock password. The only
 * constructor sets mode to 0, so onClick always takes its single case.
 */
package app.lock.ui;

import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.lockout.VaultService;
import app.util.BackupTask;
import com.pelvoto.passwordvault.R;
import com.pelvoto.passwordvault.VaultApp;
import text.StringExtensions;

/** 备份口令弹窗的确定键：校验备份口令后开始导出。 */
public final class BackupClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object payload;
    public final SettingsFragment fragment;

    public BackupClickListener(EditText countInput, SettingsFragment fragment) {
        this.mode = 0;
        this.payload = countInput;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                EditText input = (EditText) payload;
                String pass = StringExtensions.trim(input.getText().toString()).toString();
                // Length is checked after trimming, so "  12345 " counts as 5 and is refused with
                // a toast; the dialog still closes.
                if (pass.length() < 6) {
                    Toast.makeText(fragment.requireContext(), "备份口令至少 6 位", Toast.LENGTH_SHORT).show();
                } else {
                    VaultService vault = VaultApp.instance.getVault();
                    if (!vault.isLockEnabled()) {
                        fragment.startBackup(pass);
                    } else {
                        // 开锁已启用：导出前需再次输入开锁密码确认身份
                        EditText lockInput = new EditText(fragment.requireContext());
                        lockInput.setHint(fragment.getString(R.string.setup_lock_title));
                        lockInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                        builder.setTitle("确认身份");
                        builder.setMessage("请再输入开锁密码以确认导出");
                        builder.setView(lockInput);
                        builder.setPositiveButton(android.R.string.ok,
                                new UnlockConfirmListener(vault, lockInput, fragment, pass));
                        builder.setNegativeButton(android.R.string.cancel, null);
                        builder.show();
                    }
                }
                return;
            }
        }
    }
}
