package app.lock.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import app.lockout.VaultService;
import app.util.BackupTask;
import com.pelvoto.passwordvault.R;
import dialog.DialogParams;
import services.ServiceLocator;
import text.StringExtensions;
import widget.ConfirmDialogBuilder;

/** 备份相关弹窗的确定键：mode 0 校验备份口令后开始导出；mode 1 在后台处理所选文件。 */
public final class BackupClickListener implements DialogInterface.OnClickListener {
    /**
     * Only the constructors set mode, and they set only 0 or 1, so the default branch always
     * handles a chosen file Uri.
     */
    public final int mode;
    public final Object payload;
    public final SettingsFragment fragment;

    public BackupClickListener(EditText countInput, SettingsFragment fragment) {
        this.mode = 0;
        this.payload = countInput;
        this.fragment = fragment;
    }

    public BackupClickListener(SettingsFragment fragment, Uri uri) {
        this.mode = 1;
        this.fragment = fragment;
        this.payload = uri;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                EditText input = (EditText) payload;
                // The passphrase is trimmed before the length check, so "  12345 " counts as 5
                // characters and is rejected.
                String pass = StringExtensions.trim(input.getText().toString()).toString();
                if (pass.length() < 6) {
                    Toast.makeText(fragment.requireContext(), "备份口令至少 6 位", Toast.LENGTH_SHORT).show();
                } else {
                    VaultService vault = ServiceLocator.getApp().getVault();
                    if (!vault.isLockEnabled()) {
                        fragment.startBackup(pass);
                    } else {
                        // 开锁已启用：导出前需再次输入开锁密码确认身份
                        EditText lockInput = new EditText(fragment.requireContext());
                        lockInput.setHint(fragment.getString(R.string.setup_lock_title));
                        lockInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        ConfirmDialogBuilder builder = new ConfirmDialogBuilder(fragment.requireContext());
                        DialogParams params = (DialogParams) builder.params;
                        params.title = "确认身份";
                        params.message = "请再输入开锁密码以确认导出";
                        builder.setView(lockInput);
                        builder.setPositiveButton(android.R.string.ok,
                                new UnlockConfirmListener(vault, lockInput, fragment, pass));
                        builder.setCancelButton(null);
                        builder.show();
                    }
                }
                return;
            }
            default: {
                Uri uri = (Uri) payload;
                // The background task is handed the application context rather than the fragment's
                // context.
                Context appContext = fragment.requireContext().getApplicationContext();
                BackupTask backupTask = new BackupTask(fragment, appContext, uri, 7);
                // The shared single-thread executor runs this after any backup already queued,
                // never alongside it.
                fragment.executor.execute(backupTask);
                return;
            }
        }
    }
}
