/*
 * Runs one of two background jobs, chosen by the constructor that built the task. Kind 0 enables
 * the app lock with the given text and posts a LockToggleResultTask to the fragment's handler.
 * Kind 1 writes backup bytes to a document Uri, reads them back and checks them with
 * BackupFormat.isValid against the given text, then posts a toast task for each outcome. The
 * untyped fields hold different objects for each kind, and run casts them back, so they must match
 * the constructor that set kind.
 */
package app.lock.ui;

import android.net.Uri;
import android.os.Handler;

import app.backup.BackupFormat;
import com.pelvoto.passwordvault.ui.MainActivity;

import app.common.NullChecks;
import app.lockout.VaultService;

import java.io.InputStream;
import java.io.OutputStream;

public final class WriteVerifyTask implements Runnable {
    public final int kind;
    /**
     * owner, target and payload are Object so one class can carry both argument sets. For kind 0
     * they are the vault, fragment and activity; for kind 1 they are the settings fragment, Uri
     * and backup bytes.
     */
    public final Object owner;
    public final String text;
    public final Object target;
    public final Object payload;

    public WriteVerifyTask(VaultService vaultService, String str, LockSetupFragment lockSetupFragment, MainActivity mainActivity) {
        this.kind = 0;
        this.owner = vaultService;
        this.text = str;
        this.target = lockSetupFragment;
        this.payload = mainActivity;
    }

    public WriteVerifyTask(SettingsFragment settingsFragment, Uri uri, String str, byte[] bytes) {
        this.kind = 1;
        this.owner = settingsFragment;
        this.target = uri;
        this.text = str;
        this.payload = bytes;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                VaultService vaultService = (VaultService) this.owner;
                LockSetupFragment lockSetupFragment = (LockSetupFragment) this.target;
                MainActivity mainActivity = (MainActivity) this.payload;
                int i = LockSetupFragment.FLAGS;
                NullChecks.checkNotNullParameter(vaultService, "$vault");
                NullChecks.checkNotNullParameter(this.text, "$a");
                NullChecks.checkNotNullParameter(lockSetupFragment, "this$0");
                NullChecks.checkNotNullParameter(mainActivity, "$main");
                boolean zLocked;
                try {
                    zLocked = vaultService.enableLock(this.text);
                } catch (Exception e2) {
                    // A thrown exception counts as failure, so the result task is still posted.
                    zLocked = false;
                }
                // Kind 1 picks the toast text the result task shows on success.
                lockSetupFragment.mainHandler.post(new LockToggleResultTask(lockSetupFragment, zLocked, mainActivity, 1));
                return;
            }
            default: {
                SettingsFragment settingsFragment = (SettingsFragment) this.owner;
                Uri uri = (Uri) this.target;
                String str = this.text;
                byte[] bArr = (byte[]) this.payload;
                NullChecks.checkNotNullParameter(settingsFragment, "this$0");
                Handler handler = settingsFragment.mainHandler;
                NullChecks.checkNotNullParameter(uri, "$uri");
                NullChecks.checkNotNullParameter(str, "$pass");
                NullChecks.checkNotNullParameter(bArr, "$bytes");
                try {
                    // Mode "wt" opens the file for writing and truncates it, so an older, longer
                    // file leaves no trailing bytes after the new backup.
                    OutputStream outputStreamOpenOutputStream = settingsFragment.requireContext().getContentResolver().openOutputStream(uri, "wt");
                    if (outputStreamOpenOutputStream != null) {
                        try {
                            outputStreamOpenOutputStream.write(bArr);
                            outputStreamOpenOutputStream.flush();
                        } catch (Throwable th) {
                            // On a failed write, closeFinally is called with the cause before the
                            // error is rethrown to the outer catch; on success it is called with
                            // null.
                            NullChecks.closeFinally(outputStreamOpenOutputStream, th);
                            throw th;
                        }
                        NullChecks.closeFinally(outputStreamOpenOutputStream, null);
                    }
                    // A provider that returns no output stream is reported as result 0, and
                    // nothing is read back.
                    if (outputStreamOpenOutputStream == null) {
                        handler.post(new BackupResultToast(settingsFragment, 0));
                        return;
                    }
                    // Read the file back to verify what was written
                    byte[] readBack = null;
                    InputStream inputStreamOpenInputStream = settingsFragment.requireContext().getContentResolver().openInputStream(uri);
                    if (inputStreamOpenInputStream != null) {
                        try {
                            readBack = NullChecks.readBytes(inputStreamOpenInputStream);
                        } catch (Throwable th2) {
                            NullChecks.closeFinally(inputStreamOpenInputStream, th2);
                            throw th2;
                        }
                        NullChecks.closeFinally(inputStreamOpenInputStream, null);
                    }
                    // readBack stays null if the provider gives no input stream. Missing or
                    // invalid data gives result 1, and only bytes that pass validation give result
                    // 2.
                    if (readBack == null || !BackupFormat.isValid(str, readBack)) {
                        handler.post(new BackupResultToast(settingsFragment, 1));
                        return;
                    } else {
                        handler.post(new BackupResultToast(settingsFragment, 2));
                        return;
                    }
                } catch (Exception e3) {
                    // Any Exception from opening, writing or reading, including the ones rethrown
                    // above, becomes an ExportErrorToast carrying that exception.
                    handler.post(new ExportErrorToast(settingsFragment, e3, 0));
                    return;
                }
            }
        }
    }
}
