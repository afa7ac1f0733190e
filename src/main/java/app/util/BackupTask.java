/*
 * Runs one export on a worker thread and posts every outcome, success or failure, to the
 * fragment's main handler. The fragment's fields and launcher are therefore only touched on the
 * main thread.
 */
package app.util;

import app.backup.BackupFormat;
import app.lock.ui.BackupResultToast;
import app.lock.ui.ExportErrorToast;
import app.lock.ui.SettingsFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Export, on the settings executor: encrypts the entries with the backup passphrase and checks
 * that the bytes decrypt again; then, on the main thread, keeps bytes and passphrase for the
 * create-document result and opens the picker with a .mmkbak name.
 */
public final class BackupTask implements Runnable {
    public final int kind;
    public final List entries;
    public final String pass;
    public final SettingsFragment fragment;

    public BackupTask(List entries, String pass, SettingsFragment fragment, int kind) {
        this.kind = kind;
        this.entries = entries;
        this.pass = pass;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        try {
            byte[] bytes = BackupFormat.encodeBackup(entries, pass);
            // The self-check decrypts what was just made; a failure writes nothing.
            if (!BackupFormat.isValid(pass, bytes)) {
                fragment.mainHandler.post(new BackupResultToast(fragment, 4));
                return;
            }
            // Locale.ROOT keeps the digits ASCII whatever the device language. An export at 14:05
            // gets a name ending in -1405.mmkbak, and two exports in the same minute share a name.
            String name = "vault-" + new SimpleDateFormat("yyyyMMdd-HHmm", Locale.ROOT).format(new Date()) + ".mmkbak";
            fragment.mainHandler.post(() -> {
                // Both fields are set before launch, so the create-document callback finds them
                // waiting.
                fragment.keyBytes = bytes;
                fragment.pendingPassword = pass;
                fragment.exportLauncher.launch(name);
            });
        } catch (Exception e) {
            // Any exception from encoding or from the check ends here as an error toast, and the
            // picker never opens.
            fragment.mainHandler.post(new ExportErrorToast(fragment, e, 0));
        }
    }
}
